/*
 * Loads a workflow by id, empties its execution log, saves it and returns the saved workflow. A
 * null result from either the load or the save is turned into a ProcessingException. Any exception
 * leads to a single error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import spark.Request;
import spark.Response;

/**
 * Clears the execution log of a workflow and returns the updated workflow.
 */
public class ClearWorkflowLogsRoute extends BaseRoute<Workflow> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // The "id" parameter must be present; a missing parameter causes a
            // NullPointerException, which ends in an error response.
            String id = getParameters(request).get("id").getValue().toString();
            DataTransport.init("id", id).add("currentUser", SessionEntityHandler.getCurrentUserName(request));
            TaskDelegate<Workflow, RetrieveIdTask<Workflow>> delegate =
                    OperationFacade.getInstance().retrieveId(IdList.put(id), Workflow.class);
            delegate.dispatch();
            Workflow wf = delegate.getResult().getOutput().single();
            // A null result from the retrieve is turned into a ProcessingException with a specific
            // message.
            if (wf == null) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving workflow");
            }
            // The log is cleared on the loaded entity, and the change persists only through the
            // update below.
            wf.getExecutionLog().clear();
            TaskDelegate<Workflow, UpdateTask<Workflow>> updDelegate =
                    OperationFacade.getInstance().update(EntityList.put(wf), Workflow.class);
            updDelegate.dispatch();
            // The saved copy from the update is returned, not the locally changed instance.
            wf =  updDelegate.getResult().getOutput().single();
            if (wf == null) {
                throw new ProcessingException("PROC_EX", "ERROR while clearing workflow log");
            }
            return wf;
        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
