/*
 * OSGi activator for the GridFS bundle: on start it passes the bundle's symbolic name and a
 * GridFSLoadingDelegate of that same name to the inherited init; stop does nothing.
 */
package com.elderia.orson.resource.gridfs.activator;

import com.elderia.orson.common.resources.activator.ResourceLoader;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class GridFSActivator extends ResourceLoader implements BundleActivator {

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        String bundle = bundleContext.getBundle().getSymbolicName();
        init(bundle, new GridFSLoadingDelegate(bundle));
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {

    }
}
