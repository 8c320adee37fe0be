/*
 * Creates joined ProcessInfo records from the request: path parameters are read first and the
 * request body is merged into them, then one create-join task is dispatched through
 * OrchestrationFacade. Its output is turned into a collection response; any exception is logged
 * and turned into a collection error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.util.RequestBodytHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.CreateJoinTask;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class ProcessInfoCreateJoinRoute extends CreateJoinMultiRoute<ProcessInfo> {

	public ProcessInfoCreateJoinRoute() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection handle(Request request, Response response) throws Exception {
		try {
			DataTransport params = getParameters(request);
			// bodyToParams receives the path parameters and returns the object used from here on,
			// so the body is added to, not in place of, them.
			params = RequestBodytHandler.bodyToParams(request, params);
			TaskDelegate<ProcessInfo, CreateJoinTask<ProcessInfo>> delegate = OrchestrationFacade.getInstance()
					.createJoin(params, ProcessInfo.class);			
			delegate.dispatch();
			// The result is read after dispatch() returns, and RouteResultHandler builds the
			// response from that output.
			return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);
		} catch (Exception e) {
			InternalLogger.log(getClass(), "Error in the ProcessInfo create join request.", e);
			return RouteResultHandler.handleCollectionException(response, e);
		}
	}
}
