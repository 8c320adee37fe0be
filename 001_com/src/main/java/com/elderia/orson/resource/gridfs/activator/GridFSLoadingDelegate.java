/*
 * LoadingDelegate subclass for GridFS; each constructor passes its arguments, a name and
 * optionally a class loader, unchanged to the parent.
 */
package com.elderia.orson.resource.gridfs.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class GridFSLoadingDelegate extends LoadingDelegate {

    public GridFSLoadingDelegate() {

    }

    public GridFSLoadingDelegate(String name) {
        super(name);
    }

    public GridFSLoadingDelegate(String name, ClassLoader loader) {
        super(name, loader);
    }

}
