/*
 * Creates several entities of type E from the request body in one orchestration create-join task.
 * The entities are prepared from the request, the task is dispatched, and its output is returned
 * as a collection. Unlike the plain multi create, no request parameters are given to the task.
 * Errors are logged and become a collection error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.CreateJoinTask;

import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class CreateJoinMultiRoute<E extends Entity> extends MultiEntityRoute<E> {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
            List<E> entities = retrieveBodyEntities(request);
            // Top id and history columns are filled on every entity before dispatch.
            setTopId(entities, request);
            updateHistoryColumns(entities, request);

            // The entity class from the route is passed so the orchestration side knows which type
            // the list holds.
            TaskDelegate<E, CreateJoinTask<E>> delegate = OrchestrationFacade.getInstance().createJoin(entities, getEntityClass());
            delegate.dispatch();

            return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the create join request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
