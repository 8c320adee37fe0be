/*
 * Runs a paged join retrieval. Pagination metadata for the entity class is built from the raw
 * servlet request and passed with the request parameters to OrchestrationFacade. After dispatch,
 * the task's metadata goes into response headers and its output is returned as a collection.
 * Errors are logged and answered by the collection error handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveJoinMultiRoute<E extends Entity> extends MultiEntityRoute<E> {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try{
            DataTransport params = this.getParameters(request);
            TaskMetadata<E> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());
            TaskDelegate<E,RetrieveJoinTask<E>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params, metadata);
            RetrieveJoinTask<E> task = delegate.dispatch().getResult();
            // Headers are written from the dispatched task's metadata before the collection is
            // produced, since producing the collection is the route's last step.
            this.putHeaders(response, task.getMetadata());
            return RouteResultHandler.handleCollection(task.getOutput(), response);

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve join request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
