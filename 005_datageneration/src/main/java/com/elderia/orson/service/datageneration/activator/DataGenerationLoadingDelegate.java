/*
 * LoadingDelegate subclass whose constructors pass a name, and optionally a class loader, to the
 * base class; the activator creates it with the bundle's symbolic name.
 */
package com.elderia.orson.service.datageneration.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class DataGenerationLoadingDelegate extends LoadingDelegate {

    public DataGenerationLoadingDelegate() {

    }

    public DataGenerationLoadingDelegate(String name) {
        super(name);
    }

    public DataGenerationLoadingDelegate(String name, ClassLoader loader) {
        super(name, loader);
    }

}
