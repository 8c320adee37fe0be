/*
 * Runs the server-side business-rule generation task for the request parameters and, when it
 * succeeds, answers with the filter rule set of the coverage set it was run for. Control passes
 * through one blocking execute dispatch and then one criteria lookup, in that order, because the
 * lookup needs the generation to have finished. A failed task status and any exception both go to
 * RouteResultHandler as a single error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class GenerateBusinessRulesRoute extends BaseRoute<FilterRule> {

	public GenerateBusinessRulesRoute() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object handle(Request request, Response response) throws Exception {
		try {
			TaskDelegate<FilterRule, ExecuteTask<FilterRule>> delegate = DelegateBuilder
					.createDelegate(TaskType.EXECUTE, FilterRule.class);

			// The same parameter object is later read for "coveragesetid", so that key must be in
			// the request for the follow-up lookup.
			DataTransport params = ((getParameters(request)));
			delegate.getTask().getInput().setParams(params);

			// BLOCK mode makes this call wait for the task result, so the status check below sees
			// the finished generation.
			ExecuteTask<FilterRule> result = delegate
					.dispatch("GenerateBusinessRules", DispatchMode.BLOCK).getResult();

			if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
				TaskDelegate<FilterRuleSet, RetrieveCriteriaTask<FilterRuleSet>> frsDelegate;
				// The rule set is matched by its parent id, so a request with coveragesetid "7"
				// looks up the rule set whose parent.id is "7".
				DataTransport frsParams = DataTransport.init("parent.id",
						params.getValue("coveragesetid").toString());
				frsDelegate = OperationFacade.getInstance().retrieveCriteria(frsParams, FilterRuleSet.class);
				frsDelegate.dispatch();
				// Only one rule set is returned; single() picks it from the lookup output.
				return frsDelegate.getResult().getOutput().single();
			}
			String error = result.getOutput().getError().getMessage();
			return RouteResultHandler.handleSingleException(response, new RuntimeException(error));
		} catch (Exception e) {
			return RouteResultHandler.handleSingleException(response, e);
		}
	}
}
