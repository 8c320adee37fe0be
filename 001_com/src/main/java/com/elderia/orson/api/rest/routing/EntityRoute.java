/*
 * Adds entity helpers to a single-entity route. It creates fresh placeholder instances of the
 * route's entity class, optionally with an id set. It applies the session top id and history
 * updates through SessionEntityHandler, and extends the request parameters through that same
 * handler.
 */
package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;

/**
 * generic EntityRoute implementation for routes of type Entity
 * @param <X> any type extending {@link Entity}
 */
public class EntityRoute<X extends Entity> extends BaseRoute<X> implements XRoute<X> {

    public EntityRoute() {
    }

    public X getDummyEntity(String id) throws Exception {
        X entity = getDummyEntity();
        entity.setId(id);
        return entity;
    }

    /**
     * Creates a new instance by reflection. An InstantiationException is printed and null is
     * returned, while an IllegalAccessException propagates to the caller.
     */
    public X getDummyEntity() throws Exception {
        X entity = null;
        try {
            entity = getEntityClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }


        return entity;
    }

    public void setTopId(X entity, Request request) throws Exception {
        SessionEntityHandler.setTopId(entity, request);
    }

    public void updateHistoryColumns(X entity, Request request) throws Exception {
        SessionEntityHandler.updateHistoryColumns(entity, request);
    }

    @Override
    public DataTransport getParameters(Request request) {
        DataTransport params = super.getParameters(request);

        // If building the entity or extending the params throws, the error is logged and the
        // parameters read by MainRouting are returned unchanged.
        try {
            X entity = ClassLoadUtil.getObject(getEntityClass());
            params = SessionEntityHandler.setParams(entity, request, params);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR while checking the Entity type", e);
        }

       return params;
    }
}
