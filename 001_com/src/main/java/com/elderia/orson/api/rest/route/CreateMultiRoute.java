/*
 * Creates several entities of type E from the request body in one create task. Each entity gets
 * its top id and history columns from the request. The request parameters are set on the task
 * input after the delegate is built, and the output is returned as a collection. Errors are logged
 * and become a collection error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;

import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

@SuppressWarnings("unchecked")
public class CreateMultiRoute<E extends Entity> extends MultiEntityRoute<E> {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            List<E> entities = retrieveBodyEntities(request);
            setTopId(entities, request);
            // Top id and history columns are filled before the delegate is built, so the task
            // receives completed entities.
            updateHistoryColumns(entities, request);

            TaskDelegate<E, CreateTask<E>> delegate = OperationFacade.getInstance().create(entities, getEntityClass());
            // Parameters must be set here, before dispatch() sends the task, or the task runs
            // without them.
            delegate.getTask().getInput().setParams(params);
            delegate.dispatch();

            return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the create multi request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
