/*
 * Loads every service listed in a bundle's configuration. init registers the bundle under the
 * services group, and load reads that bundle's keys and loads each one. loadService builds the
 * service, runs its init to activate operations, then registers it in ServiceRegistry under its
 * configured name and version.
 */
package com.elderia.orson.common.engine.service;

import com.elderia.orson.common.data.entities.Entity;

import java.util.List;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.osgi.BaseLoader;
import org.selnotia.baseutils.osgi.LoadingDelegate;
import org.selnotia.baseutils.util.InternalLogger;

public class ServiceLoader extends BaseLoader {

    public ServiceLoader() {
        super();
    }

    public ServiceLoader(String bundleName, LoadingDelegate delegate) {
        super(bundleName, delegate);
    }

    @Override
    public <LD extends LoadingDelegate> void init(String bundleName,
            LD delegate) {

        super.init(bundleName, delegate);

        ConfigurationManager.getInstance().register("services", bundleName);
    }

    @Override
    public void load() {

        loadServices(getBundleName());
    }

    public List<String> readServices(String bundleName) {

        return ConfigurationManager.getInstance().getKeys(bundleName);
    }

    public void loadServices(String bundleName) {

        List<String> keys = readServices(bundleName);

        // Each key is one service name; a failing service is logged and the rest still load.
        for (String serviceName : keys) {

            try {

                loadService(bundleName, serviceName);

            } catch (Exception e) {

                InternalLogger
                        .log(this.getClass(),
                                "ERROR loading the service : "
                                        .concat(serviceName), e);
            }

        }

    }

    @SuppressWarnings("unchecked")
    public <O, S extends BaseService<O>> S loadService(
            String bundleName, String serviceName) throws Exception {

        ServiceBuilder<S, O> builder = (ServiceBuilder<S, O>) ServiceBuilderFactory
                .getServiceBuilder();

        // Uses the class loader of the runtime class, so a subclass such as EngineServiceLoader
        // loads through its own class's loader.
        S service = builder.build(bundleName, serviceName, this.getClass().getClassLoader());

        // Now we properly init it
        service.init();

        // And register it
        ServiceRegistry.getInstance().registerService(service.getName(), service.getVersion(), service, bundleName);

        return service;

    }

    public <E extends Entity, S extends EntityService<E>> void unloadService(
            S service) {

        // Only removes the registry entry keyed by name and version; the service's operations are
        // not touched here.
        ServiceRegistry.getInstance().unregisterService(service.getName(), service.getVersion());
    }
}
