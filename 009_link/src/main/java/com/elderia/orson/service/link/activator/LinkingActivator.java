/*
 * OSGi bundle activator for this module. On start it initialises the inherited ServiceActivator
 * with the bundle's symbolic name and a LinkLoadingDelegate for that name, then loads the
 * services. On stop it unloads them.
 */
package com.elderia.orson.service.link.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class LinkingActivator extends ServiceActivator implements BundleActivator {

    public LinkingActivator() {
    }

    public LinkingActivator(String bundleName) {
        super(bundleName);
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        String bundleName = bundleContext.getBundle().getSymbolicName();
        init(bundleName, new LinkLoadingDelegate(bundleName));
        loadServices(bundleContext);
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        unLoadServices(bundleContext);
    }

}
