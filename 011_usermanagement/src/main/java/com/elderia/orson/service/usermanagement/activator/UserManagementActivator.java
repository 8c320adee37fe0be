/*
 * OSGi bundle activator for user management: on start it initialises the base activator with the
 * bundle's symbolic name and a UserLoadingDelegate, then loads services; on stop it unloads them.
 */
package com.elderia.orson.service.usermanagement.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class UserManagementActivator extends ServiceActivator implements BundleActivator {

    public UserManagementActivator() {
    }

    public UserManagementActivator(String serviceName) {
        super(serviceName);

    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        String bundleName = bundleContext.getBundle().getSymbolicName();
        // The symbolic name serves both as the activator's name and as the delegate's service
        // name, and init runs before loadServices.
        init(bundleName, new UserLoadingDelegate(bundleName));
        loadServices(bundleContext);
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        unLoadServices(bundleContext);

    }

}
