package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.config.RoutingConfig;
import com.elderia.orson.api.rest.server.ServerConfig;

import org.pac4j.sparkjava.SecurityFilter;

/**
 * The {@code Router} interface defines the contract for entities capable of
 * registering HTTP routes within the Orson API framework.
 *
 * <p>Routers are given a routing configuration and raise their routes
 * with the supplied security filters.
 *
 * @param <T> the type handled by this Router
 */
public interface Router<T> {

    /**
     * Registers HTTP routes for the application using the provided
     * {@link ServerConfig} context.
     *
     * @param serverConfig the server configuration
     */
    void raiseRoutes(ServerConfig serverConfig, SecurityFilter formSecurityFilter, SecurityFilter samlFilter, SecurityFilter basicAuthFilter, SecurityFilter kerberosFilter);
    /**
     * Routing configuration for this router. raiseRoutes receives the form, SAML, basic-auth and
     * Kerberos filters separately.
     */
    void setConfig(RoutingConfig config);

}
