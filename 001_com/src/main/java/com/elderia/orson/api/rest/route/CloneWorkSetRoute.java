/*
 * Clones a work set. The stored DataGeneration for the body's id is loaded, renamed, given version
 * id "1" and internal version 0, and sent back through an update task. The update's parameters
 * come from SessionEntityHandler.setParams, seeded with a cloneWorkSetFlag of true. An OK status
 * gives a null body. Any other status, and any parsing or retrieval failure, is turned into a
 * single error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.json.JSONObject;

import spark.Request;
import spark.Response;

/**
 * Clones a work set under a new name, with its version reset
 */
public class CloneWorkSetRoute extends BaseRoute<DataGeneration> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            JSONObject params = new JSONObject(request.body());
            String id = params.getString("id");
            // Like "id", "name" must be present as a string, or getString throws and the catch
            // reports the error.
            String name = params.getString("name");

            // The id is wrapped in a one-item IdList, and single() takes the one retrieved work
            // set from the output.
            RetrieveIdTask<DataGeneration> task = OperationFacade.getInstance().retrieveId(IdList.put(id), DataGeneration.class).dispatch().getResult();
            DataGeneration workSet = task.getOutput().single();
            workSet.setName(name);
            // Both version fields are reset, so the clone starts at version "1" with internal
            // version 0 whatever versions the source had.
            workSet.setVersionId("1");
            workSet.setInternalVersion(0);

            TaskDelegate<DataGeneration, UpdateTask<DataGeneration>> delegate = OperationFacade.getInstance().update(EntityList.put(workSet), DataGeneration.class);
            // The clone flag must be in the task input before dispatch() below sends the task.
            delegate.getTask().getInput().setParams(SessionEntityHandler.setParams(workSet, request, DataTransport.init("cloneWorkSetFlag", Boolean.TRUE)));
            delegate.dispatch();

            UpdateTask<DataGeneration> result = delegate.getResult();
            if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
                return null;
            } else {
                // A non-OK status becomes a ProcessingException with code PROC_EX, which the catch
                // converts just like any other failure.
                throw new ProcessingException("PROC_EX", "ERROR while cloning work set: " + result.getOutput().getError().getMessage());
            }
        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
