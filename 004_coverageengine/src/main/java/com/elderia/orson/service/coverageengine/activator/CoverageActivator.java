/*
 * OSGi bundle activator for the coverage engine: on start it initialises the inherited activator
 * with the bundle's symbolic name and a matching loading delegate, then loads services; on stop it
 * unloads them.
 */
package com.elderia.orson.service.coverageengine.activator;

import com.elderia.orson.common.engine.osgi.ServiceActivator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class CoverageActivator extends ServiceActivator implements BundleActivator {

    public CoverageActivator() {
        super();
    }

    public CoverageActivator(String bundleName) {
        super(bundleName);
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        final String bundle = bundleContext.getBundle().getSymbolicName();
        // init must run before loadServices so loading uses this bundle name and a delegate keyed
        // by it.
        init(bundle, new CoverageLoadingDelegate(bundle));
        loadServices(bundleContext);
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        unLoadServices(bundleContext);
    }
}
