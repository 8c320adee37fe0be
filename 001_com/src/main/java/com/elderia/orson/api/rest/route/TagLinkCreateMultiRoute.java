/*
 * Creates tag links from the request parameters through the orchestration facade's tag link create
 * task. The parameters are tagged with TagLink's canonical class name first.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.TagLinkCreateTask;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Registered when a tag link create event is received
 * 
 */
public class TagLinkCreateMultiRoute extends MultiEntityRoute<TagLink> implements DataKeys {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try {
        	DataTransport params = getParameters(request);
        	params.putValue("entityClass", getEntityClass().getCanonicalName());
			TaskDelegate<TagLink, TagLinkCreateTask> delegate = 
					OrchestrationFacade.getInstance().tagLinkCreate(params, TagLink.class);
			// The result is read from the delegate after dispatch, rather than from dispatch's
			// return value.
			delegate.dispatch();
			// A task error becomes a one-element error collection with the server-error status. A
			// thrown exception becomes one under GEN_EX in the catch below.
			return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the tag link create request.", e);
			return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
