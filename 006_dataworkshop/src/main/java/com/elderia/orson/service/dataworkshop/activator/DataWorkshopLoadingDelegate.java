/*
 * Thin LoadingDelegate subclass that adds no behavior; its three constructors forward nothing, a
 * symbolic name, or a name plus class loader to the superclass.
 */
package com.elderia.orson.service.dataworkshop.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class DataWorkshopLoadingDelegate extends LoadingDelegate {

    public DataWorkshopLoadingDelegate() {
        super();
    }

    public DataWorkshopLoadingDelegate(String symbolicName) {
        super(symbolicName);
    }

    public DataWorkshopLoadingDelegate(String symbolicName, ClassLoader classLoader) {
        super(symbolicName, classLoader);
    }
}
