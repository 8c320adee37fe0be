/*
 * Turns a routing configuration into live Spark endpoints for one entity type. setConfig stores
 * the RoutingConfig and copies its name, path, version and gateway onto the router. raiseRoutes
 * then walks the five per-method route lists from that config and hands each list to the matching
 * init method. Each init method builds the route through getRoute and fills in its validator,
 * binder and permissions checker from class names in the route config. It then registers the route
 * with Spark together with its response transformer and, for secured routes, puts one of the four
 * passed security filters in front of its URI.
 */
package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.binder.APIEntityRequestBinder;
import com.elderia.orson.api.rest.config.RouteConfig;
import com.elderia.orson.api.rest.config.RoutingConfig;
import com.elderia.orson.api.rest.permission.APIPermissionsChecker;
import com.elderia.orson.api.rest.server.ServerConfig;
import com.elderia.orson.api.rest.validator.APIEntityValidator;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.pac4j.sparkjava.SecurityFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.ResponseTransformer;
import spark.Spark;

/**
 * Generic parent Router class for REST API endpoints related to some given Entity
 * <p/>
 * it registers the configured routes for each HTTP method and secures them with the matching filter
 *
 * @param                          <M> the type of entities managed by the API endpoint in this router
 */
public class BaseRouter<M> extends BaseRouting<M> implements Router<M> {

    private static final Logger log = LoggerFactory.getLogger(BaseRoute.class);

    /**
     * Set only by setConfig. raiseRoutes reads its per-method route lists, so setConfig has to run
     * before raiseRoutes or this field is still null there.
     */
    protected RoutingConfig config;
    /**
     * Routes built for each HTTP method, one list per verb. An entry is added right after getRoute
     * returns, before its helpers are loaded or it is registered with Spark, so a route whose
     * later setup throws still stays in its list.
     */
    private ArrayList<RouteBase<M>> GET = new ArrayList<>();
    private ArrayList<RouteBase<M>> POST = new ArrayList<>();
    private ArrayList<RouteBase<M>> PUT = new ArrayList<>();
    private ArrayList<RouteBase<M>> PATCH = new ArrayList<>();
    private ArrayList<RouteBase<M>> DELETE = new ArrayList<>();


    /**
     * Registers the groups in a fixed order: GET, POST, PUT, PATCH, DELETE. Within each group the
     * config list order is kept, and within one verb Spark answers with the first matching route
     * added, so list order decides which route wins when two URI patterns fit the same request.
     * All four filters are passed to every group; which one a route gets is chosen per route
     * inside the init methods.
     */
    @Override
    public void raiseRoutes(ServerConfig serverConfig,
                            SecurityFilter formSecurityFilter,
                            SecurityFilter samlFilter,
                            SecurityFilter basicAuthFilter,
                            SecurityFilter kerberosFilter) {

        initGETRoutes(serverConfig, config.getRestGET(),
                formSecurityFilter,
                samlFilter,
                basicAuthFilter,
                kerberosFilter);

        initPOSTRoutes(serverConfig, config.getRestPOST(),
                formSecurityFilter,
                samlFilter,
                basicAuthFilter,
                kerberosFilter);

        initPUTRoutes(serverConfig, config.getRestPUT(),
                formSecurityFilter,
                samlFilter,
                basicAuthFilter,
                kerberosFilter);

        initPATCHRoutes(serverConfig, config.getRestPATCH(),
                formSecurityFilter,
                samlFilter,
                basicAuthFilter,
                kerberosFilter);

        initDELETERoutes(serverConfig, config.getRestDELETE(),
                formSecurityFilter,
                samlFilter,
                basicAuthFilter,
                kerberosFilter);

    }

    /**
     * Builds and registers every GET route in the list. For each RouteConfig it builds the route,
     * records it, reads its URI, loads the transformer and the three helpers by class name,
     * registers the route and, if it is secured, adds a before-filter. An IllegalAccessException,
     * InstantiationException or ClassNotFoundException is printed and the loop goes on with the
     * next entry. Any other exception leaves the method, and later entries and later verb groups
     * are then not registered. An empty list registers nothing.
     */
    protected void initGETRoutes(ServerConfig serverConfig,
                                 List<RouteConfig> routes,
                                 SecurityFilter formSecurityFilter,
                                 SecurityFilter samlFilter,
                                 SecurityFilter basicAuthFilter,
                                 SecurityFilter kerberosFilter) {
        for (RouteConfig routeConfig : routes) {
            try {

                // getRoute passes the route its config and entity class. For routes built on
                // MainRouting, passing the config also computes the URI read just below, so this
                // call has to come first.
                RouteBase<M> route = getRoute(routeConfig);

                GET.add(route);

                String uri = route.getURI();

                // The transformer is only handed to Spark, which uses it to turn whatever the
                // route's handle method returns into the response body.
                ResponseTransformer responseTransformer = (ResponseTransformer) ClassLoadUtil.getObject(routeConfig.getTransformer());

                // The validator, binder and permissions checker are stored on the route before it
                // is registered, so they are in place before Spark can send a request to it.
                APIEntityValidator entityValidator = (APIEntityValidator) ClassLoadUtil.getObject(routeConfig.getValidator());
                route.setAPIEntityValidator(entityValidator);

                APIEntityRequestBinder entityBinder = (APIEntityRequestBinder) ClassLoadUtil.getObject(routeConfig.getBinder());
                route.setAPIEntityRequestBinder(entityBinder);

                APIPermissionsChecker permissionsChecker = (APIPermissionsChecker) ClassLoadUtil.getObject(routeConfig.getPermissionChecker());
                route.setAPIPermissionsChecker(permissionsChecker);

                // The route object itself is the Spark handler for GET requests at its URI.
                Spark.get(uri, route, responseTransformer);

                // Routes that are not secured get no filter. For a secured route, basic auth set
                // on the route wins over the server-wide auth client; otherwise the server's auth
                // client name picks the filter. Spark applies a before-filter on a path to
                // requests of every HTTP method at that path, not only GET.
                if (routeConfig.isSecured()) {
                    if (routeConfig.isBasicAuth()) {
                        Spark.before(uri, basicAuthFilter);

                    } else {
                        // Exact, case-sensitive name match. "SAML2Client" selects the SAML filter
                        // and "IndirectKerberosClient" the Kerberos filter. Any other name,
                        // including null, falls through to the form filter.
                        if ("SAML2Client".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, samlFilter);
                        } else if ("IndirectKerberosClient".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, kerberosFilter);
                        }else{
                            Spark.before(uri, formSecurityFilter);
                        }

                    }
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                // The failing entry is not registered with Spark. If it failed after the add
                // above, it still remains in GET.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as initGETRoutes, but for POST. Each route is recorded in POST, registered with
     * Spark.post and, when secured, gets a filter picked by the same rules. Only the three
     * reflection exceptions are caught per entry; they are printed and the loop moves on.
     */
    protected void initPOSTRoutes(ServerConfig serverConfig,
                                  List<RouteConfig> routes,
                                  SecurityFilter formSecurityFilter,
                                  SecurityFilter samlFilter,
                                  SecurityFilter basicAuthFilter,
                                  SecurityFilter kerberosFilter) {
        for (RouteConfig routeConfig : routes) {
            try {

                RouteBase<M> route = getRoute(routeConfig);

                POST.add(route);

                String uri = route.getURI();

                ResponseTransformer responseTransformer = (ResponseTransformer) ClassLoadUtil.getObject(routeConfig.getTransformer());

                APIEntityValidator entityValidator = (APIEntityValidator) ClassLoadUtil.getObject(routeConfig.getValidator());
                route.setAPIEntityValidator(entityValidator);

                APIEntityRequestBinder entityBinder = (APIEntityRequestBinder) ClassLoadUtil.getObject(routeConfig.getBinder());
                route.setAPIEntityRequestBinder(entityBinder);

                APIPermissionsChecker permissionsChecker = (APIPermissionsChecker) ClassLoadUtil.getObject(routeConfig.getPermissionChecker());
                route.setAPIPermissionsChecker(permissionsChecker);

                // If a GET and a POST route share this URI, a before-filter is added for each of
                // them, and Spark runs every filter on that path for every request to it.
                Spark.post(uri, route, responseTransformer);

                if (routeConfig.isSecured()) {
                    if (routeConfig.isBasicAuth()) {
                        Spark.before(uri, basicAuthFilter);
                    } else {
                        if ("SAML2Client".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, samlFilter);
                        } else if ("IndirectKerberosClient".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, kerberosFilter);
                        }else{
                            Spark.before(uri, formSecurityFilter);
                        }
                    }
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as initGETRoutes, but for PUT. Each route is recorded in PUT and registered with
     * Spark.put, and the filter choice and per-entry error handling are unchanged.
     */
    protected void initPUTRoutes(ServerConfig serverConfig,
                                 List<RouteConfig> routes,
                                 SecurityFilter formSecurityFilter,
                                 SecurityFilter samlFilter,
                                 SecurityFilter basicAuthFilter,
                                 SecurityFilter kerberosFilter) {
        for (RouteConfig routeConfig : routes) {
            try {

                RouteBase<M> route = getRoute(routeConfig);

                PUT.add(route);

                String uri = route.getURI();

                ResponseTransformer responseTransformer = (ResponseTransformer) ClassLoadUtil.getObject(routeConfig.getTransformer());

                APIEntityValidator entityValidator = (APIEntityValidator) ClassLoadUtil.getObject(routeConfig.getValidator());
                route.setAPIEntityValidator(entityValidator);

                APIEntityRequestBinder entityBinder = (APIEntityRequestBinder) ClassLoadUtil.getObject(routeConfig.getBinder());
                route.setAPIEntityRequestBinder(entityBinder);

                APIPermissionsChecker permissionsChecker = (APIPermissionsChecker) ClassLoadUtil.getObject(routeConfig.getPermissionChecker());
                route.setAPIPermissionsChecker(permissionsChecker);

                // PUT registration with the route as handler and the configured transformer for
                // its result.
                Spark.put(uri, route, responseTransformer);

                if (routeConfig.isSecured()) {
                    if (routeConfig.isBasicAuth()) {
                        Spark.before(uri, basicAuthFilter);
                    } else {
                        if ("SAML2Client".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, samlFilter);
                        } else if ("IndirectKerberosClient".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, kerberosFilter);
                        }else{
                            Spark.before(uri, formSecurityFilter);
                        }
                    }
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as initGETRoutes, but for PATCH. Each route is recorded in PATCH and registered
     * with Spark.patch, and the filter choice and per-entry error handling are unchanged.
     */
    protected void initPATCHRoutes(ServerConfig serverConfig,
                                   List<RouteConfig> routes,
                                   SecurityFilter formSecurityFilter,
                                   SecurityFilter samlFilter,
                                   SecurityFilter basicAuthFilter,
                                   SecurityFilter kerberosFilter) {
        for (RouteConfig routeConfig : routes) {
            try {
                RouteBase<M> route = getRoute(routeConfig);

                PATCH.add(route);

                String uri = route.getURI();

                ResponseTransformer responseTransformer = (ResponseTransformer) ClassLoadUtil.getObject(routeConfig.getTransformer());

                APIEntityValidator entityValidator = (APIEntityValidator) ClassLoadUtil.getObject(routeConfig.getValidator());
                route.setAPIEntityValidator(entityValidator);

                APIEntityRequestBinder entityBinder = (APIEntityRequestBinder) ClassLoadUtil.getObject(routeConfig.getBinder());
                route.setAPIEntityRequestBinder(entityBinder);

                APIPermissionsChecker permissionsChecker = (APIPermissionsChecker) ClassLoadUtil.getObject(routeConfig.getPermissionChecker());
                route.setAPIPermissionsChecker(permissionsChecker);

                // PATCH registration with the route as handler and the configured transformer for
                // its result.
                Spark.patch(uri, route, responseTransformer);

                if (routeConfig.isSecured()) {
                    if (routeConfig.isBasicAuth()) {
                        Spark.before(uri, basicAuthFilter);
                    } else {
                        if ("SAML2Client".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, samlFilter);
                        } else if ("IndirectKerberosClient".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, kerberosFilter);
                        }else{
                            Spark.before(uri, formSecurityFilter);
                        }
                    }
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as initGETRoutes, but for DELETE, the last group raised. Each route is recorded
     * in DELETE and registered with Spark.delete, and the filter choice and per-entry error
     * handling are unchanged.
     */
    protected void initDELETERoutes(ServerConfig serverConfig,
                                    List<RouteConfig> routes,
                                    SecurityFilter formSecurityFilter,
                                    SecurityFilter samlFilter,
                                    SecurityFilter basicAuthFilter,
                                    SecurityFilter kerberosFilter) {
        for (RouteConfig routeConfig : routes) {
            try {
                RouteBase<M> route = getRoute(routeConfig);

                DELETE.add(route);

                String uri = route.getURI();

                ResponseTransformer responseTransformer = (ResponseTransformer) ClassLoadUtil.getObject(routeConfig.getTransformer());

                APIEntityValidator entityValidator = (APIEntityValidator) ClassLoadUtil.getObject(routeConfig.getValidator());
                route.setAPIEntityValidator(entityValidator);

                APIEntityRequestBinder entityBinder = (APIEntityRequestBinder) ClassLoadUtil.getObject(routeConfig.getBinder());
                route.setAPIEntityRequestBinder(entityBinder);

                APIPermissionsChecker permissionsChecker = (APIPermissionsChecker) ClassLoadUtil.getObject(routeConfig.getPermissionChecker());
                route.setAPIPermissionsChecker(permissionsChecker);

                // DELETE registration with the route as handler and the configured transformer for
                // its result.
                Spark.delete(uri, route, responseTransformer);

                if (routeConfig.isSecured()) {
                    if (routeConfig.isBasicAuth()) {
                        Spark.before(uri, basicAuthFilter);
                    } else {
                        if ("SAML2Client".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, samlFilter);
                        } else if ("IndirectKerberosClient".equals(serverConfig.getAuthClient())) {
                            Spark.before(uri, kerberosFilter);
                        }else{
                            Spark.before(uri, formSecurityFilter);
                        }
                    }
                }
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the whole config for raiseRoutes and copies its name, path, version and gateway onto
     * this router. The config must not be null, because its getters are called at once.
     */
    @Override
    public void setConfig(RoutingConfig config) {
        this.config = config;
        setName(config.getName());
        setPath(config.getPath());
        setVersion(config.getVersion());
        setGateway(config.getGateway());
    }

    /**
     * Takes the route object supplied by the route config, gives it that same config, and sets its
     * root entity class to this router's entity class. Every route raised here therefore works on
     * the router's entity type, so the router's entity class has to be set before raiseRoutes. The
     * declared reflection exceptions are the ones each init method catches per entry.
     */
    private RouteBase<M> getRoute(RouteConfig routeConfig) throws IllegalAccessException, ClassNotFoundException, InstantiationException {
        RouteBase<M> route = routeConfig.getRoute();
        route.setConfig(routeConfig);
        route.setRootEntityClass(getEntityClass());

        return route;
    }

}
