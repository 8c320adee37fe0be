/*
 * Single-entity counterpart of the batch update route. The body is bound to one entity, setTopId
 * and updateHistoryColumns from the base route are applied, and the entity is wrapped in an
 * EntityList for one update task. Unlike the API update route there is no stored-entity lookup or
 * merge, so the body reaches the update task as sent apart from those two helpers. Errors are
 * logged and answered with a single-entity error response.
 */
package com.elderia.orson.api.rest.route;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.ObjectMapperFactory;

import spark.Request;
import spark.Response;

public class UpdateRoute<E extends Entity> extends EntityRoute<E> {

    private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = this.getParameters(request);
            E entity = retrieveBodyEntity(request);
            setTopId(entity, request);
            updateHistoryColumns(entity, request);
            TaskDelegate<E, UpdateTask<E>> delegate = OperationFacade.getInstance().update(EntityList.put(entity), getEntityClass());
            delegate.getTask().getInput().setParams(params);
            delegate.dispatch();
            return RouteResultHandler.handleSingle(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the update single request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
