/*
 * Serves a paginated retrieval of tag joins for the route's entity class E. The request parameters
 * get the entity's canonical class name added, and PaginationHandler builds task metadata from the
 * raw servlet request. The orchestration facade turns both into a task, which is dispatched under
 * the name "TagJoin". Response headers are filled from the returned task's metadata before its
 * output becomes the returned collection. Any exception is logged and turned into a one-element
 * error collection.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveTagJoinTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Handler invoked when a tag join retrieval is received
 * 
 * @param <E>		Topic entity class
 */
public class RetrieveTagJoinMultiRoute<E extends Entity> extends MultiEntityRoute<E> implements DataKeys {

	@Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
        	DataTransport params = getParameters(request);
        	params.putValue("entityClass", getEntityClass().getCanonicalName());
        	TaskMetadata<E> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());
        	// Unlike the tag and tag link retrieve routes, the class is also stored on the
        	// metadata, not only passed as a string parameter.
        	metadata.putEntityClass(getEntityClass());
			TaskDelegate<E, RetrieveTagJoinTask<E>> delegate = OrchestrationFacade.getInstance()
					.retrieveTagJoin(params, metadata);
			RetrieveTagJoinTask<E> task = delegate.dispatch("TagJoin").getResult();
            putHeaders(response, task.getMetadata());
			return RouteResultHandler.handleCollection(task.getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the retrieve tag join request.", e);
			return RouteResultHandler.handleCollectionException(response, e);
        }
    }

}
