/*
 * Returns a page of tag links. The request parameters, with TagLink's canonical class name added,
 * go to the facade's tag link retrieve task. Pagination metadata built by PaginationHandler from
 * the raw servlet request goes with them.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.TagLinkRetrieveTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Handler invoked when a tag link entity request is received
 * 
 */
public class TagLinkRetrieveMultiRoute extends MultiEntityRoute<TagLink> implements DataKeys {

	@Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
        	DataTransport params = getParameters(request);
			params.putValue("entityClass", getEntityClass().getCanonicalName());
        	// Paging is read from the raw HttpServletRequest, not from Spark's wrapper.
        	TaskMetadata<TagLink> metadata = PaginationHandler.setPagination(request.raw(), TagLink.class);
			TaskDelegate<TagLink, TagLinkRetrieveTask> delegate = OrchestrationFacade.getInstance()
					.tagLinkRetrieve(params, metadata);
			TagLinkRetrieveTask task = delegate.dispatch().getResult();
            // Headers come from the metadata of the task returned by dispatch, and are set before
            // the body is built.
            putHeaders(response, task.getMetadata());
			return RouteResultHandler.handleCollection(task.getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the tag link retrieve request.", e);
			// Exceptions yield a one-element error collection with the GEN_EX code.
			return RouteResultHandler.handleCollectionException(response, e);
        }
    }

}
