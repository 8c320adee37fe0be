/*
 * OSGi activator for the Mongo bundle: on start it passes the bundle's symbolic name and a
 * MongoLoadingDelegate of that same name to the inherited init; stop does nothing.
 */
package com.elderia.orson.resource.mongo.activator;

import com.elderia.orson.common.resources.activator.ResourceLoader;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class MongoActivator extends ResourceLoader implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        String bundle = bundleContext.getBundle().getSymbolicName();
        init(bundle, new MongoLoadingDelegate(bundle));
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {

    }
}
