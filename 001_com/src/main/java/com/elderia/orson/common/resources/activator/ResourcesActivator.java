/*
 * OSGi activator that, on start, puts ResourceFactory into delegate-based loading and registers
 * the "resources" configuration; stop does nothing, so OSGi mode stays on after the bundle stops.
 */
package com.elderia.orson.common.resources.activator;

import com.elderia.orson.common.resources.ResourceFactory;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.osgi.LoadingDelegateRegistry;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ResourcesActivator implements BundleActivator {
    @Override
    public void start(BundleContext context) throws Exception {
        ResourceFactory.init(LoadingDelegateRegistry.getInstance());
        ConfigurationManager.getInstance().register("resources");
    }

    @Override
    public void stop(BundleContext context) throws Exception {

    }
}
