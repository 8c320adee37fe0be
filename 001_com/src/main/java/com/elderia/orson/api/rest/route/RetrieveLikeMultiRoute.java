/*
 * Runs a paged like search for an entity type. Request parameters go unchanged to
 * OperationFacade.retrieveLike, together with pagination metadata built from the raw request. The
 * task's metadata is written to headers and its output is returned as a collection. Unlike the
 * criteria multi route, no likeByName rewriting happens, so the parameters reach the like search
 * exactly as received. Errors are logged and sent to the collection error handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveLikeTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveLikeMultiRoute<E extends Entity> extends MultiEntityRoute<E> {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try{
            DataTransport params = this.getParameters(request);
            TaskMetadata<E> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());
            TaskDelegate<E, RetrieveLikeTask<E>> delegate = OperationFacade.getInstance().retrieveLike(params, metadata);
            RetrieveLikeTask<E> task = delegate.dispatch().getResult();
            this.putHeaders(response, task.getMetadata());
            return RouteResultHandler.handleCollection(task.getOutput(), response);

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve like request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
