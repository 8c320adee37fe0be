/*
 * OSGi activator for this bundle. On start it reads the bundle's symbolic name, builds a loading
 * delegate with that name, passes both to init and then loads the services. On stop it unloads
 * them. The one-argument constructor forwards a bundle name to the parent.
 */
package com.elderia.orson.service.projectcontext.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ProjectContextActivator extends ServiceActivator implements BundleActivator {

    public ProjectContextActivator() {
    }

    public ProjectContextActivator(String bundleName) {
        super(bundleName);
    }

    public void start(BundleContext bundleContext) throws Exception {
        String bundle = bundleContext.getBundle().getSymbolicName();
        
        init(bundle, new ProjectContextLoadingDelegate(bundle));
        loadServices(bundleContext);
    }

    public void stop(BundleContext bundleContext) throws Exception {
        unLoadServices(bundleContext);
    }
}
