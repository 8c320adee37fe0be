/*
 * Hands the whole parameter set to OrchestrationFacade.deleteJoin for the route's entity class,
 * dispatches the task and returns its output. The route itself makes no credential or admin check.
 * Failures are logged and passed to RouteResultHandler as an error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.DeleteJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class DeleteJoinMultiRoute<E extends Entity> extends BaseRoute<E> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = this.getParameters(request);
            TaskDelegate<E, DeleteJoinTask<E>> delegate = OrchestrationFacade.getInstance().deleteJoin(params, getEntityClass());
            // dispatch() has to run before getResult(), because the output read on the next line
            // comes from the dispatched task.
            delegate.dispatch();
            return RouteResultHandler.handleSingle(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the delete join request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
