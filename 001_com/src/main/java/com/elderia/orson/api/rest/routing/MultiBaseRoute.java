package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.config.RouteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;

import spark.Request;
import spark.Response;

/**
 * Class that represents an endpoint of a RESTFul API handling collections of entities,
 * which needs to be registered on a {@link Router}.
 *
 * @param <M>     the type of the entities that will be transferred by this endpoint
 */
public class MultiBaseRoute<M> extends MainRouting<M> implements XRouteCollection<M> {

    public MultiBaseRoute() {
        super();
    }

    public MultiBaseRoute(RouteConfig config) {
        super(config);
    }

    @Override
    public String getURI() {
        return super.getURI();
    }

    /**
     * Default handler returns a mutable list holding one fresh, empty entity instance. The entity
     * class needs an accessible no-argument constructor.
     */
    @Override
    public Collection handle(Request request, Response response) throws Exception {
        return new ArrayList<>(Arrays.asList(getEntityClass().newInstance()));
    }

    /**
     * Called by the router, so the collection route binds its router's entity type.
     */
    @Override
    public void setRootEntityClass(Class entityClass) {
        setEntityClass(entityClass);
    }

    /**
     * Binds the body as a list of entities; binding failures reach the caller.
     */
    public List<M> retrieveBodyEntities(Request request) throws Exception {
        return ClassLoadUtil.bindStringList(request.body(), getEntityClass());
    }
}
