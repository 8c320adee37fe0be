/*
 * Creates one entity of type E through an API route. Credentials are validated first. The body is
 * then bound to an entity, its parent and history columns are enforced, and it is validated before
 * a create task is dispatched with the request parameters. The output is rendered by
 * RouteResultHandler using the return type class named in the route's request definition and the
 * request context. Any exception thrown along the way is logged and becomes a single error
 * response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Create API entity
 */
@SuppressWarnings("unchecked")
public class CreateAPIRoute<E extends Entity> extends BaseAPIRoute<E> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // Credentials are checked before anything is read from the body or bound to an entity.
            super.validateCredentials(request);

            DataTransport params = super.getParameters(request);
            E entity = super.bindEntity(request);
            super.enforceParent(request, entity);
            super.enforceHistoryColumns(request, entity);
            // Validation runs after the parent and history columns are enforced, so it checks the
            // entity as enforced.
            super.validate(entity, request);

            TaskDelegate<E, CreateTask<E>> delegate = OperationFacade.getInstance().create(EntityList.put(entity), params, getEntityClass());
            delegate.dispatch();

            // Class.forName throws ClassNotFoundException for an unknown return type name, and the
            // catch turns that into an error response.
            Class<?> returnType = Class.forName(config.getRequestDef().getReturnType());
            EntityTaskOutput<E> output = delegate.getResult().getOutput();
            return RouteResultHandler.handleSingle(output, response, returnType, ensureContext(request));
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the create single request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
