/*
 * Loading delegate for the integration bundle; each constructor passes its bundle name and
 * optional class loader unchanged to the base LoadingDelegate.
 */
package com.elderia.orson.service.integration.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class IntegrationLoadingDelegate extends LoadingDelegate
{
    public IntegrationLoadingDelegate()
    {
        super();
    }

    public IntegrationLoadingDelegate(String bundleName)
    {
        super(bundleName);
    }

    public IntegrationLoadingDelegate(String bundleName, ClassLoader classLoader)
    {
        super(bundleName, classLoader);
    }
}
