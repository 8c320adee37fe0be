/*
 * Starts and stops this bundle's services under OSGi. On start it sets up the base activator with
 * the bundle's symbolic name and a loading delegate built from that name, then loads services. On
 * stop it unloads them.
 */
package com.elderia.orson.service.events.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class EventsActivator extends ServiceActivator implements BundleActivator {
    public EventsActivator() {
        super();
    }

    public EventsActivator(String bundleName) {
        super(bundleName);
    }

    @Override
    public void start(BundleContext context) throws Exception {
        // Start uses the bundle's own symbolic name, not any name given to the constructor.
        String symbolicName = context.getBundle().getSymbolicName();
        init(symbolicName, new EventsLoadingDelegate(symbolicName));
        loadServices(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        unLoadServices(context);
    }

}
