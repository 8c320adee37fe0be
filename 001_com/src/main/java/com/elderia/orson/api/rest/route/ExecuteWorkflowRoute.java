/*
 * Runs a stored workflow on request. handle reads the workflow id from the route parameters, an
 * optional JSON body as a map of extra parameters, and the session's current user name, and puts
 * them into a DataTransport. It dispatches an EXECUTE task for Workflow under the name
 * WorkflowExecute in blocking mode. A non-OK task status becomes a ProcessingException, each
 * exception is turned into the response by RouteResultHandler.handleSingleException, and success
 * returns null.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.api.rest.util.RequestBodytHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.ExecuteTask;

import java.util.LinkedHashMap;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class ExecuteWorkflowRoute extends BaseRoute<Workflow> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            String body = request.body();
            LinkedHashMap params = null;
            // The body is parsed only when FormatUtils.isValid accepts it; otherwise params stays
            // null and is left out of the transport below.
            if (FormatUtils.isValid(body)) {
                params = RequestBodytHandler.bodyToObject(request, LinkedHashMap.class);
            }

            // A missing id parameter throws here, and the catch block turns that into the error
            // response.
            String id = getParameters(request).get("id").getValue().toString();
            DataTransport executeParams = DataTransport
                    .init("id", id)
                    .add("currentUser", SessionEntityHandler.getCurrentUserName(request));
            if (FormatUtils.isValid(params)) {
                executeParams.add("params", params);
            }


            TaskDelegate<Workflow, ExecuteTask<Workflow>> delegate =
                    DelegateBuilder.createDelegate(TaskType.EXECUTE, Workflow.class);

            delegate.getTask().getInput().setParams(executeParams);
            // BLOCK mode makes getResult available right away, so the status check below sees the
            // finished task.
            ExecuteTask<Workflow> result = delegate.dispatch("WorkflowExecute", DispatchMode.BLOCK).getResult();
            if (!result.getOutput().getStatus().equals(TaskStatus.OK))
                throw new ProcessingException("PROC_EX", "ERROR while executing workflow: " +
                        result.getOutput().getError().getMessage());

            return null;

        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);

        }

    }
}
