/*
 * Returns a page of tags the same way as the tag link retrieve route. The request parameters,
 * tagged with Tag's canonical class name, go to the facade's tag retrieve task. Pagination
 * metadata built from the raw request goes with them. The task is dispatched before its metadata
 * and output are used.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.TagRetrieveTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Handler invoked when a tag entity request is received
 * 
 */
public class TagRetrieveMultiRoute extends MultiEntityRoute<Tag> implements DataKeys {

	@Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
        	DataTransport params = getParameters(request);
			params.putValue("entityClass", getEntityClass().getCanonicalName());
        	TaskMetadata<Tag> metadata = PaginationHandler.setPagination(request.raw(), Tag.class);
			TaskDelegate<Tag, TagRetrieveTask> delegate = OrchestrationFacade.getInstance()
					.tagRetrieve(params, metadata);
			// getResult on the value dispatch returns gives the task whose metadata and output are
			// used below.
			TagRetrieveTask task = delegate.dispatch().getResult();
            putHeaders(response, task.getMetadata());
			// A task error sets the server-error status and comes back as a one-element error
			// collection; otherwise the tag list is returned.
			return RouteResultHandler.handleCollection(task.getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the tag retrieve request.", e);
			return RouteResultHandler.handleCollectionException(response, e);
        }
    }

}
