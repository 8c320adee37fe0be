package com.elderia.orson.service.integration.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

/**
 * Thin subclass; each constructor only passes its arguments on to LoadingDelegate.
 */
public class IntegrationLoadingDelegate extends LoadingDelegate
{
    public IntegrationLoadingDelegate()
    {
        super();
    }

    public IntegrationLoadingDelegate(String sourceClassName)
    {
        super(sourceClassName);
    }

    public IntegrationLoadingDelegate(String sourceClassName, ClassLoader classLoader)
    {
        super(sourceClassName, classLoader);
    }
}
