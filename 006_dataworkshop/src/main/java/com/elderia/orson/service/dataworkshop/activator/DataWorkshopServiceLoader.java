/*
 * Thin ServiceLoader subclass that adds no behavior; its constructors forward either nothing or a
 * bundle name and loading delegate to the superclass.
 */
package com.elderia.orson.service.dataworkshop.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class DataWorkshopServiceLoader extends ServiceLoader {

    public DataWorkshopServiceLoader() {
        super();
    }

    public DataWorkshopServiceLoader(String bundleName, LoadingDelegate delegate) {
        super(bundleName, delegate);
    }
}
