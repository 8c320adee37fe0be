/*
 * ServiceLoader subclass whose constructors pass a bundle name and a LoadingDelegate to the base
 * ServiceLoader unchanged.
 */
package com.elderia.orson.service.datageneration.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class DataGenerationServiceLoader extends ServiceLoader {

    public DataGenerationServiceLoader() {

    }

    public DataGenerationServiceLoader(String bundleName, LoadingDelegate delegate) {
        super(bundleName, delegate);
    }

}
