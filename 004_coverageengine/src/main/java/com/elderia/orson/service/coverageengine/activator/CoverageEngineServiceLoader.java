/*
 * Service loader for the coverage engine that passes a bundle name and loading delegate straight
 * to the inherited ServiceLoader.
 */
package com.elderia.orson.service.coverageengine.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class CoverageEngineServiceLoader extends ServiceLoader {

    public CoverageEngineServiceLoader() {
    }

    public CoverageEngineServiceLoader(String bundleName, LoadingDelegate loadingDelegate) {
        super(bundleName, loadingDelegate);
    }
}
