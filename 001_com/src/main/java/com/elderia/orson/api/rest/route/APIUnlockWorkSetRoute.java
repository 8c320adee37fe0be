/*
 * Handles an unlock request for a work set and returns the work set's current state as a work-set
 * DTO. The route first loads the work set by the request's "id" so that a missing id fails early
 * with a clear message. It then passes the full request parameters to an execute task, which it
 * dispatches by name. Last, it reloads the entity so that the reply shows the state after that
 * task has run.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.WorkSetEntityDTO;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class APIUnlockWorkSetRoute extends BaseAPIRoute<DataGeneration> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            super.validateCredentials(request);
            final DataTransport params = super.getParameters(request);
            final DataCarrier<String> idCarrier = params.getDataCarrier("id");
            final String id = idCarrier.getValue();
            TaskDelegate<DataGeneration, RetrieveIdTask<DataGeneration>> retrieveDel = OperationFacade.getInstance().retrieveId(IdList.put(id), getEntityClass());
            DataGeneration entity = retrieveDel.dispatch().getResult().getOutput().single();
            if (!FormatUtils.isValid(entity)){
                throw new RuntimeException("Work set with id = " + id + " not found.");
            }
            // The execute delegate is built directly rather than through the facade, and it takes
            // its input from the request parameters.
            TaskDelegate<DataGeneration, ExecuteTask<DataGeneration>> execDelegate =
                    DelegateBuilder.createDelegate(TaskType.EXECUTE, DataGeneration.class);
            // The request parameters are passed on unchanged, so the handler receives the same
            // "id" and any other fields the caller sent.
            execDelegate.getTask().getInput().setParams(params);
            // The dispatch is blocking and its result is ignored; failures reach the client only
            // as exceptions.
            execDelegate.dispatch("DataGenerationLock", DispatchMode.BLOCK).getResult();
            // The entity is read again because the copy loaded above comes from before the execute
            // task ran.
            retrieveDel = OperationFacade.getInstance().retrieveId(IdList.put(id), getEntityClass());
            entity = retrieveDel.dispatch().getResult().getOutput().single();
            // The entity is converted directly to a DTO and returned; response-level handling is
            // used only on the error path.
            return RouteResultHandler.transformObjectTo(entity, WorkSetEntityDTO.class);
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the work set set unlock request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
