/*
 * Loading delegate for this bundle with no logic of its own; each constructor forwards its name
 * and optional class loader to LoadingDelegate.
 */
package com.elderia.orson.service.projectcontext.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class ProjectContextLoadingDelegate extends LoadingDelegate {

    public ProjectContextLoadingDelegate() {}

    public ProjectContextLoadingDelegate(String name) {
        super(name);
    }

    public ProjectContextLoadingDelegate(String name, ClassLoader loader) {
        super(name, loader);
    }
}
