/*
 * Deletes tag links matching the request parameters through the facade's tag link delete task. It
 * returns a single result, since it extends BaseRoute rather than MultiEntityRoute.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.TagLinkDeleteTask;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Registered when a tag link delete event is received
 * 
 */
public class TagLinkDeleteMultiRoute extends BaseRoute<TagLink> implements DataKeys {

	@Override
	public Object handle(Request request, Response response) throws Exception {
        try {
        	DataTransport params = getParameters(request);
        	params.putValue("entityClass", getEntityClass().getCanonicalName());
			TaskDelegate<TagLink, TagLinkDeleteTask> delegate = 
					OrchestrationFacade.getInstance().tagLinkDelete(params, TagLink.class);
			delegate.dispatch();
			// Which handleSingle overload runs depends on the task output's type; with a
			// DeleteTaskOutput the body is a JSON object holding the deleted count.
			return RouteResultHandler.handleSingle(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the tag link delete request.", e);
			// Failures are logged first, then reported as a single GEN_EX error with the
			// server-error status.
			return RouteResultHandler.handleSingleException(response, e);
        }
	}
	
}
