/*
 * Service loader for this bundle that adds nothing to ServiceLoader; the two-argument constructor
 * forwards the bundle name and loading delegate.
 */
package com.elderia.orson.service.projectcontext.activator;

import com.elderia.orson.common.engine.service.ServiceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class ProjectContextServiceLoader extends ServiceLoader {

    public ProjectContextServiceLoader() {}

    public ProjectContextServiceLoader(String bundleName, LoadingDelegate delegate) {
        super(bundleName, delegate);
    }
}
