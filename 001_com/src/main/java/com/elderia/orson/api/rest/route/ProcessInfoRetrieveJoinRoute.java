/*
 * Retrieves joined ProcessInfo records using the request parameters as join criteria, dispatched
 * through OrchestrationFacade for this route's entity class. The output becomes a collection
 * response; any exception is logged and turned into a collection error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class ProcessInfoRetrieveJoinRoute extends RetrieveJoinMultiRoute<ProcessInfo> {

	public ProcessInfoRetrieveJoinRoute() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection handle(Request request, Response response) throws Exception {
		try {
			DataTransport params = getParameters(request);
			
			TaskDelegate<ProcessInfo, RetrieveJoinTask<ProcessInfo>> delegate = OrchestrationFacade.getInstance()
					.retrieveJoin(params, getEntityClass());
			delegate.dispatch();			
			// The result is read only after dispatch() has returned, and RouteResultHandler turns
			// its output into the response.
			return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);
		} catch (Exception e) {
			InternalLogger.log(getClass(), "Error in the retrieve id join request.", e);
			return RouteResultHandler.handleCollectionException(response, e);
		}
	}
}
