/*
 * Gives LoadingDelegate a concrete type. BundleLoader creates one per bundle, holding the bundle
 * name and that bundle's JarClassLoader, and passes it to the bundle's BaseLoader.init.
 */
package com.elderia.orson.engine.server;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class JarLoadingDelegate extends LoadingDelegate {

    public JarLoadingDelegate() {
        super();
    }

    public JarLoadingDelegate(String name) {
        super(name);
    }

    public JarLoadingDelegate(String name, ClassLoader loader) {
        super(name, loader);
    }
}
