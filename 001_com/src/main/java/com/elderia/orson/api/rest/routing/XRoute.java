package com.elderia.orson.api.rest.routing;

import com.elderia.orson.common.data.entities.Entity;

import spark.Request;
import spark.Response;

/**
 * The {@code XRoute} interface represents a single-entity route within the Orson API framework.
 * It is used to handle HTTP requests that operate on a specific {@link Entity} resource.
 *
 * @param <E> the entity type handled by the route
 *
 * @see Entity
 * @see RouteBase
 */
public interface XRoute<E extends Entity> extends RouteBase<E> {

    /**
     * Handles an incoming request for a single entity.
     *
     * @param request the HTTP request
     * @param response the HTTP response
     * @return the result of processing the request
     * @throws Exception if an error occurs during handling
     */
    @Override
    Object handle(Request request, Response response) throws Exception;

}
