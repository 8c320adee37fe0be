/*
 * Loading delegate for the coverage engine; each constructor forwards its context key and optional
 * class loader to LoadingDelegate unchanged.
 */
package com.elderia.orson.service.coverageengine.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class CoverageLoadingDelegate extends LoadingDelegate {

    public CoverageLoadingDelegate() {
    }

    public CoverageLoadingDelegate(String contextKey) {
        super(contextKey);
    }

    public CoverageLoadingDelegate(String contextKey, ClassLoader contextClassLoader) {
        super(contextKey, contextClassLoader);
    }
}
