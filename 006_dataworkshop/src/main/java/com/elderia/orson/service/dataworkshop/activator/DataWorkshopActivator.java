/*
 * Starts and stops the bundle's services through the inherited ServiceActivator. On start it reads
 * the bundle's symbolic name, initializes itself with that name and a loading delegate built from
 * the same name, and then loads services. On stop it unloads them.
 */
package com.elderia.orson.service.dataworkshop.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DataWorkshopActivator extends ServiceActivator implements BundleActivator {

    public DataWorkshopActivator() {
        super();
    }

    public DataWorkshopActivator(String bundleName) {
        super(bundleName);
    }

    @Override
    public void start(BundleContext context) throws Exception {
        String name = context.getBundle().getSymbolicName();
        this.init(name, new DataWorkshopLoadingDelegate(name));
        this.loadServices(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        this.unLoadServices(context);
    }
}
