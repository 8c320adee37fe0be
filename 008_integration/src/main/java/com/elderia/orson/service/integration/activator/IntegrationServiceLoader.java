/*
 * Service loader for the integration bundle; both constructors forward to the shared
 * ServiceLoader, the second passing a symbolic name and loading delegate.
 */
package com.elderia.orson.service.integration.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class IntegrationServiceLoader extends ServiceLoader
{
    public IntegrationServiceLoader()
    {
        super();
    }

    public IntegrationServiceLoader(String symbolicName, LoadingDelegate loadingDelegate)
    {
        super(symbolicName, loadingDelegate);
    }
}
