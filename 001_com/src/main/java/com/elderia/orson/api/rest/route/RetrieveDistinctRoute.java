/*
 * Runs a distinct-values query for an entity type. Request parameters and pagination metadata from
 * the raw request go to the shared OperationFacade. After dispatch, the task's metadata is written
 * into response headers and its output is returned as a single result. The type parameter T is the
 * value type carried by the distinct task. Exceptions are logged and answered through the
 * single-object error handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveDistinctRoute<E extends Entity, T> extends BaseRoute<E> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try{
            DataTransport params = this.getParameters(request);
            TaskMetadata<E> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());
            TaskDelegate<E, RetrieveDistinctTask<E,T>> delegate = OperationFacade.getInstance().retrieveDistinct(params, metadata);
            RetrieveDistinctTask<E,T> task = delegate.dispatch().getResult();
            // Headers are read from the task after dispatch, so they carry the metadata as the
            // task left it.
            this.putHeaders(response, task.getMetadata());
            return RouteResultHandler.handleSingle(task.getOutput(), response);
        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve distinct request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
    
}
