/*
 * ResourceLoader subclass for GridFS whose constructors either keep the defaults or pass a bundle
 * name and loading delegate up to the parent.
 */
package com.elderia.orson.resource.gridfs.activator;

import com.elderia.orson.common.resources.activator.ResourceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class GridFSLoader extends ResourceLoader {

    public GridFSLoader() {

    }

    public GridFSLoader(String bundleName, LoadingDelegate delegate) {
        super(bundleName, delegate);
    }
}
