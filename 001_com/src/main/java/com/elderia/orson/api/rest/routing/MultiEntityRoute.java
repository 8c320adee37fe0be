/*
 * Collection counterpart of EntityRoute. It provides the same placeholder, top id, history and
 * parameter helpers, applied to lists of the route's entity class.
 */
package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.config.RouteConfig;
import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;

/**
 * generic MultiEntityRoute implementation for routes handling collections of type Entity
 * @param <X> any type extending {@link Entity}
 */
public class MultiEntityRoute<X extends Entity> extends MultiBaseRoute<X> implements XRouteEntityCollection<X> {

    public MultiEntityRoute() {
    }

    public MultiEntityRoute(RouteConfig config) {
        super(config);
    }

    /**
     * Returns a mutable one-element list that holds a new instance. If reflection throws, the
     * exception is printed and null is returned instead of a list.
     */
    public Collection<X> getDummyEntities() {
        List<X> entities = null;
        try {
            entities = new ArrayList<>(Arrays.asList(getEntityClass().newInstance()));
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * Applies the session top id to each entity in list order. An empty list does nothing, and an
     * exception stops the loop with the earlier entities already changed.
     */
    public void setTopId(List<X> entities, Request request) throws Exception {
        for (X entity : entities) {
            SessionEntityHandler.setTopId(entity, request);
        }
    }

    /**
     * Same per-entity loop as setTopId, for the history columns.
     */
    public void updateHistoryColumns(List<X> entities, Request request) throws Exception {
        for (X entity : entities) {
            SessionEntityHandler.updateHistoryColumns(entity, request);
        }

    }

    @Override
    public DataTransport getParameters(Request request) {
        DataTransport params = super.getParameters(request);

        // On any failure the error is logged and the parameters read by MainRouting are kept
        // unchanged.
        try {
            X entity = ClassLoadUtil.getObject(getEntityClass());
            params = SessionEntityHandler.setParams(entity, request, params);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR while checking the Entity type", e);
        }

        return params;
    }
}
