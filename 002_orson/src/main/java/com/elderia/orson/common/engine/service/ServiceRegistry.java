/*
 * Process-wide singleton registry of ServiceHolder entries, keyed by the joined service name and
 * version.
 */
package com.elderia.orson.common.engine.service;

import org.selnotia.baseutils.common.BaseRegistry;
import org.selnotia.baseutils.util.FormatUtils;

public class ServiceRegistry
        extends BaseRegistry<ServiceHolder> {

    private static ServiceRegistry instance = new ServiceRegistry();

    private ServiceRegistry() {

    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public <O, S extends BaseService<O>> void registerService(
            String name, String version, S service, String bundle) {

        // Register and unregister build the key the same way, so unregistering needs exactly the
        // name and version used at registration.
        String key = FormatUtils.joinObjects(name, version);

        register(key, new ServiceHolder<>(name, version, service, bundle));
    }

    public <O, S extends BaseService<O>> void unregisterService(
            String name, String version) {

        String key = FormatUtils.joinObjects(name, version);

        unregister(key);
    }

}
