/*
 * Spark route that stops the Spark server on any request and answers with a shutdown message.
 */
package com.elderia.orson.api.rest.routing;

import spark.Request;
import spark.Response;
import spark.Route;
import spark.Spark;

public class TerminateRoute implements Route {
    @Override
    public Object handle(Request request, Response response) throws Exception {
        Spark.stop();
        return "Shutting down the server";
    }
}
