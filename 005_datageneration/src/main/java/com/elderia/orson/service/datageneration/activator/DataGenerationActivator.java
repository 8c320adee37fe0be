/*
 * OSGi bundle activator for the data generation bundle. On start it calls init with the bundle's
 * symbolic name and a DataGenerationLoadingDelegate named after that bundle, then calls
 * loadServices. On stop it calls unLoadServices.
 */
package com.elderia.orson.service.datageneration.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DataGenerationActivator extends ServiceActivator implements BundleActivator {

    /**
     * The OSGi framework needs a public no-argument constructor to create the activator.
     */
    public DataGenerationActivator() {

    }

    public DataGenerationActivator(String bundleName) {
        super(bundleName);
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        String bundle = bundleContext.getBundle().getSymbolicName();
        init(bundle, new DataGenerationLoadingDelegate(bundle));
        loadServices(bundleContext);
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        unLoadServices(bundleContext);
    }
}
