/*
 * Fetches ProcessInfo records by the single id taken from the request's "id" parameter, using one
 * retrieve-by-id task through OperationFacade. The task output becomes a collection response; any
 * exception is logged and becomes a collection error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.util.Collection;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class ProcessInfoRetrieveIdRoute extends RetrieveIdJoinMultiRoute<ProcessInfo> implements ConstKeys {

	public ProcessInfoRetrieveIdRoute() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection handle(Request request, Response response) throws Exception {
		try {
			DataTransport params = getParameters(request);
			// The id is read as a string carrier, and a request without an "id" parameter ends in
			// the catch block.
			DataCarrier<String> idCarrier = params.getDataCarrier("id");
			String id = idCarrier.getValue();
			TaskDelegate<ProcessInfo, RetrieveIdTask<ProcessInfo>> delegate = OperationFacade.getInstance()
					.retrieveId(new IdList(id), getEntityClass());
			delegate.dispatch();			
			return RouteResultHandler.handleCollection(delegate.getResult().getOutput(), response);
		} catch (Exception e) {
			InternalLogger.log(getClass(), "Error in the ProcessInfo retrieve id join request.", e);
			return RouteResultHandler.handleCollectionException(response, e);
		}
	}
}
