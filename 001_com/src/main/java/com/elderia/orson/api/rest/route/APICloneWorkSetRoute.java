/*
 * Copies a DataGeneration work set under a new name through the task pipeline. The route validates
 * credentials and reads id and name from the request parameters. It then fetches the stored entity
 * by id, renames it, resets its versioning, and sends it to an update task tagged with
 * cloneWorkSetFlag. The update's output is returned as a WorkSetEntityDTO. Any exception is logged
 * and turned into an error response by RouteResultHandler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.WorkSetEntityDTO;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class APICloneWorkSetRoute extends BaseAPIRoute<DataGeneration> {

    /**
     * Each step dispatches its own task and waits on its result before the next one uses it. The
     * retrieve must finish before the entity is changed, and the update output is what gets
     * returned.
     */
    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            super.validateCredentials(request);
            DataTransport params = super.getParameters(request);
            String id = params.getValue("id");
            String name = params.getValue("name");

            // single() takes the one entity that the id lookup produced; that instance is modified
            // and resubmitted.
            DataGeneration output = OperationFacade.getInstance().retrieveId(IdList.put(id), DataGeneration.class)
                    .dispatch().getResult().getOutput().single();
            output.setName(name);
            // The copy restarts its versioning at version id "1" and internal version 0.
            output.setVersionId("1");
            output.setInternalVersion(0);

            TaskDelegate<DataGeneration, UpdateTask<DataGeneration>> delegate = OperationFacade.getInstance().update(EntityList.put(output), DataGeneration.class);
            // The update params start with cloneWorkSetFlag=true. setParams then adds parent.id
            // when the session has the parent, plus currentUser and ip with NOT_EQL.
            delegate.getTask().getInput().setParams(SessionEntityHandler.setParams(output, request, DataTransport.init("cloneWorkSetFlag", true)));

            UpdateTask<DataGeneration> updateTask = delegate.dispatch().getResult();

            return RouteResultHandler.handleSingle(updateTask.getOutput(), response, WorkSetEntityDTO.class, super.ensureContext(request));

        } catch (Exception e){
            InternalLogger.log(getClass(), "Error in the work set set clone request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
