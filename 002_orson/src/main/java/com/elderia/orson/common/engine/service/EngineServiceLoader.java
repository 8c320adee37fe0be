/*
 * Singleton loader that builds, initializes and registers services whose configuration lives in
 * the ENGINE bundle, by passing that fixed bundle name to ServiceLoader.loadService.
 */
package com.elderia.orson.common.engine.service;

public class EngineServiceLoader extends ServiceLoader {

    private static final EngineServiceLoader instance = new EngineServiceLoader();

    private static final String BUNDLE_NAME = "ENGINE";

    private EngineServiceLoader() {

    }

    public static EngineServiceLoader getInstance() {
        return instance;
    }

    public <O, S extends BaseService<O>> S loadService(String serviceName)
            throws Exception {
        return super.loadService(BUNDLE_NAME, serviceName);
    }

}
