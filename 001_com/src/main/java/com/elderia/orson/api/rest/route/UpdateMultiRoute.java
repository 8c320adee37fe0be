/*
 * Updates a batch of entities from the request body in one update task. Parameters and the entity
 * list are read first. The base route's setTopId and updateHistoryColumns are applied to the list,
 * then the task is dispatched and its output returned as a collection response. Failures are
 * logged and answered with a collection error response instead of propagating.
 */
package com.elderia.orson.api.rest.route;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.ObjectMapperFactory;

import spark.Request;
import spark.Response;

public class UpdateMultiRoute<E extends Entity> extends MultiEntityRoute<E> {

    private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = this.getParameters(request);
            List<E> entities = retrieveBodyEntities(request);
            setTopId(entities, request);
            updateHistoryColumns(entities, request);
            TaskDelegate<E, UpdateTask<E>> delegate = OperationFacade.getInstance().update(entities, getEntityClass());
            // Parameters go on the task input before dispatch so the task runs with them.
            delegate.getTask().getInput().setParams(params);
            delegate.dispatch();
            return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the update multi request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }

}
