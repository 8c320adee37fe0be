/*
 * Serves criteria queries for an API route: it checks credentials, turns the request parameters
 * into a criteria retrieval for the route's entity class and converts the output into the return
 * type named in the route configuration. Any exception, from the credential check, the lookup or
 * the class loading, is logged and answered as one error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveCriteriaAPIRoute<E extends Entity> extends BaseAPIRoute<E> {

    public RetrieveCriteriaAPIRoute() {
        super();
    }

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // The check runs before any dispatch, so a request that fails it reaches no task;
            // whatever it throws goes to the catch block.
            super.validateCredentials(request);
            DataTransport params = super.getParameters(request);
            TaskDelegate<E, RetrieveCriteriaTask<E>> delegate = OperationFacade.getInstance().
                    retrieveCriteria(params, getEntityClass());
            delegate.dispatch();
            // The return type is a fully qualified class name from the request definition; an
            // unknown name throws ClassNotFoundException and the request ends as an error
            // response.
            Class<?> returnType = Class.forName(config.getRequestDef().getReturnType());
            EntityTaskOutput<E> output = delegate.getResult().getOutput();
            // The output is shaped into the configured return type within the context
            // ensureContext yields for this request.
            return RouteResultHandler.handleCollection(output, response, returnType, ensureContext(request));
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the retrieve criteria request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
