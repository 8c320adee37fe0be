/*
 * Runs the "LoadRuleSet" execute task with the request parameters and waits for it. Success
 * answers with null and no body; a failed status becomes an error response built from the task's
 * error message, as does any exception thrown along the way.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.SavedFilterRuleSet;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.ExecuteTask;

import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class LoadFilterRuleSetRoute extends BaseRoute<SavedFilterRuleSet> {

	public LoadFilterRuleSetRoute() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object handle(Request request, Response response) throws Exception {
		try {
			TaskDelegate<Project, ExecuteTask<Project>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE,
					Project.class);

			DataTransport params = ((getParameters(request)));
			delegate.getTask().getInput().setParams(params);

			// BLOCK mode makes the call wait, so the status is read from the finished task.
			ExecuteTask<Project> result = delegate.dispatch("LoadRuleSet", DispatchMode.BLOCK)
					.getResult();

			if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
				// Null is the success result here, so callers get no loaded data back from this
				// route.
				return null;
			}
			String error = result.getOutput().getError().getMessage();
			return RouteResultHandler.handleSingleException(response, new RuntimeException(error));
		} catch (Exception e) {
			return RouteResultHandler.handleSingleException(response, e);
		}
	}
}
