package com.elderia.orson.api.rest.routing;

import com.elderia.orson.common.data.entities.Entity;

import java.util.LinkedHashMap;

/**
 * The {@code RoutingRegistry} class serves as a centralized registry for
 * {@link Router} instances within the Orson API framework. It allows
 * registration and removal of routers by name.
 *
 * <p>This class is implemented as a singleton to ensure a single global
 * registry instance throughout the application lifecycle.
 */
public class RoutingRegistry {

    /**
     * Created eagerly, so getInstance needs no locking; the map itself is not synchronised.
     */
    private static final RoutingRegistry instance = new RoutingRegistry();
    /**
     * Insertion-ordered. Re-registering a name keeps its first position but stores the newer
     * router.
     */
    private LinkedHashMap<String, Router> routingMap = new LinkedHashMap<>();

    private RoutingRegistry() {
    }

    public static RoutingRegistry getInstance() {
        return instance;
    }

    public <E extends Entity, R extends Router<E>> void register(R router) {
        // Keyed by simple class name, so same-named router classes from different packages replace
        // each other.
        routingMap.put(router.getClass().getSimpleName(), router);
    }

    public <E extends Entity, R extends Router<E>> void register(String name, R router) {
        routingMap.put(name, router);
    }

    public void unregister(String name) {
        routingMap.remove(name);
    }

    public <E extends Entity, R extends Router<E>> void unregister(R router) {
        // does nothing
    }

    public void clearRouting() {
        routingMap.clear();
    }

}
