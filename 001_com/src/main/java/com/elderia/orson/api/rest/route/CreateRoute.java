/*
 * Creates a single entity of type E from the request body. Its top id and history columns are
 * filled from the request, it is wrapped in a one-item EntityList, and a create task is dispatched
 * with the request parameters. The task output is returned through
 * RouteResultHandler.handleSingle. Any exception is logged and returned as a single error
 * response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

@SuppressWarnings("unchecked")
public class CreateRoute<E extends Entity> extends EntityRoute<E> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            E entity = retrieveBodyEntity(request);
            setTopId(entity, request);
            updateHistoryColumns(entity, request);

            // Here the parameters go straight into the create call, whereas CreateMultiRoute sets
            // them on the task input afterwards.
            TaskDelegate<E, CreateTask<E>> delegate = OperationFacade.getInstance().create(EntityList.put(entity), params, getEntityClass());
            delegate.dispatch();

            return RouteResultHandler.handleSingle(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the create single request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
