package com.elderia.orson.api.rest.routing;

import java.util.Collection;

import spark.Request;
import spark.Response;

/**
 * The {@code XRouteCollection} interface represents a route that returns a collection.
 *
 * @param <T> the type contained within the collection
 *
 * @see RouteBase
 * @see XRouteEntityCollection
 */
public interface XRouteCollection<T> extends RouteBase<Collection<T>>{

    /**
     * Handles an incoming HTTP request and returns a collection-based response.
     *
     * @param request the HTTP request
     * @param response the HTTP response
     * @return a collection containing the result
     * @throws Exception if the request fails to process
     */
    @Override
    Collection handle(Request request, Response response) throws Exception;

}
