package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.config.RouteConfig;

import org.selnotia.baseutils.util.ClassLoadUtil;

import spark.Request;
import spark.Response;

/**
 * Class that represents an endpoint of a RESTFul API, which needs to be registered on a {@link Router}.
 *
 * For each API entity that needs to be tracked, a subclass of both {@link Router} and {@link BaseRoute}
 * should be created. See {@link EntityRouter} and {@link EntityRoute} for a generic implementation.
 *
 * @param <M>     the type of the entities that will be transferred by this endpoint
 */
public class BaseRoute<M> extends MainRouting<M> implements RouteBase<M> {

    /**
     * Builds a route with no RouteConfig; the URI stays null until setConfig runs.
     */
    public BaseRoute() {
        super();
    }

    public BaseRoute(RouteConfig config) {
        super(config);
    }

    @Override
    public String getURI() {
        return super.getURI();
    }

    @Override
    public Object handle(Request request, Response response) throws Exception {
        return getEntityClass().newInstance();
    }

    /**
     * Called by the router when it builds the route, so the route binds the same entity type as
     * its router.
     */
    @Override
    public void setRootEntityClass(Class entityClass) {
        setEntityClass(entityClass);
    }

    /**
     * Unlike getBody, binding failures reach the caller instead of turning into null.
     */
    public M retrieveBodyEntity(Request request) throws Exception {
        return ClassLoadUtil.bindString(request.body(), getEntityClass());
    }
}
