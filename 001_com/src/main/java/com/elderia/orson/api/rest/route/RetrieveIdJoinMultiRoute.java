/*
 * Runs a join retrieval without pagination. The request parameters go to OrchestrationFacade
 * together with the entity class, the task is dispatched, and its output is returned as a
 * collection. Unlike the paged join route, no metadata is built and no headers are set. Failures
 * are logged and answered through the collection error handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveIdJoinMultiRoute<E extends Entity> extends MultiEntityRoute<E> {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try{
            DataTransport params = this.getParameters(request);
            TaskDelegate<E, RetrieveJoinTask<E>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params, getEntityClass());
            delegate.dispatch();
            return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve id join request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
