/*
 * Starts and stops the integration bundle under OSGi. On start it reads the bundle's symbolic
 * name, initialises the inherited service machinery with that name and a new loading delegate
 * built from it, and then loads the services. On stop it unloads them.
 */
package com.elderia.orson.service.integration.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class IntegrationActivator extends ServiceActivator implements BundleActivator
{
    public IntegrationActivator()
    {
        super();
    }

    public IntegrationActivator(String integrationServiceName)
    {
        super(integrationServiceName);
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        final String bundleName = bundleContext.getBundle().getSymbolicName();
        init(bundleName, new IntegrationLoadingDelegate(bundleName));
        loadServices(bundleContext);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        unLoadServices(context);
    }
}
