/*
 * Saves a filter rule set by dispatching an EXECUTE task for Project, named "SaveRuleSet", in
 * blocking mode, with the request parameters as the task input.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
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

/**
 * Registered when a save filter rule set 
 * command is received
 * 
 */
public class SaveFilterRuleSetRoute extends BaseRoute<SavedFilterRuleSet> {

	@Override
	public Object handle(Request request, Response response) throws Exception {
        try {
			TaskDelegate<Project, ExecuteTask<Project>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, Project.class);
			delegate.getTask().getInput().setParams(getParameters(request));
	        ExecuteTask<Project> result = delegate.dispatch("SaveRuleSet", DispatchMode.BLOCK).getResult();
	        // An OK status returns null as the route result; any other status takes the task's
	        // error message.
	        if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
	        	return null;
	        }
	        String error = result.getOutput().getError().getMessage();
	        // The message is wrapped in a RuntimeException so it goes through the Exception
	        // overload, which reports it with the GEN_EX code and the server-error status.
	        return RouteResultHandler.handleSingleException(response, new RuntimeException(error));
        } catch (Exception e) {
        	return RouteResultHandler.handleSingleException(response, e);
        }
	}

}
