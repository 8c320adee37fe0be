/*
 * Starts a DataGeneration run. It builds an init map holding the generation id, the current user,
 * the ip from the params, and the input timeout. A new DataGenerationPrincipal is registered and
 * initialized with that map, then processes a MessageTask carrying the process-info id. On any
 * failure the process state is set to FAILED. A ProcessingException with code "AS_LCK_EX" is
 * reported as a TaskError on the task output, and every other failure goes to
 * OperationResultHandler.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.actorworker.ActorWorkerRegistry;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessStateHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.MessageTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.service.datageneration.actor.DataGenerationPrincipal;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.InternalLogger;

public class DataGenerationExecuteOperation extends OrchestrationOperation<DataGeneration, ExecuteTask<DataGeneration>> {

    @Override
    public void process(ExecuteTask<DataGeneration> task) {
        try {
            String id = (String) task.getInput().get("id");
            String processId = (String) task.getInput().get("processInfoId");
            DataTransport params = task.getInput().getParams();
            ActorWorkerRegistry<DataGenerationPrincipal> registry = ActorWorkerRegistry.getInstance();
            // A new principal is registered under "principal" on every execution and this
            // execution keeps using its own instance.
            DataGenerationPrincipal principal = new DataGenerationPrincipal<>();
            registry.register("principal", principal);
            MessageTask<DataGeneration> messageTask = new MessageTask<>();
            messageTask.getInput().put("processInfoId", processId);
            // Both carriers are optional; when either is absent, an empty string is put in the
            // init map in its place instead of failing.
            DataCarrier<String> user = (DataCarrier<String>) params.get("currentUser");
            DataCarrier<String> ip = (DataCarrier<String>) params.get("ip");
            DynaMap map = DynaMap.init("id", id);
            map.put("currentUser", user == null ? "" : user.getValue());
            map.put("ip", ip == null ? "" : ip.getValue());
            // The timeout is copied from the task input as is, with no conversion or default
            // applied.
            map.put("timeout", task.getInput().get("timeout"));
            // init runs before process, so the principal already holds the id, user, ip and
            // timeout when it handles the message.
            principal.init(map);
            principal.process(messageTask);
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataGenerationExecuteOperation failed.", ex);
            // The process id is read again from the input because the try block's local is out of
            // scope here, and the state is marked FAILED before the exception type is checked.
            ProcessStateHandler.handle((String) task.getInput().get("processInfoId"), RunningState.FAILED);
            if (ex instanceof ProcessingException) {
                ProcessingException pe = (ProcessingException) ex;
                // A lock error returns early with its message and code on the output, so
                // OperationResultHandler is not called for it.
                if ("AS_LCK_EX".equals(pe.getCode())) {
                    task.getOutput().setError(new TaskError(pe.getMessage(), "AS_LCK_EX"));
                    return;
                }
            }
            OperationResultHandler.handleException(task);
        }
    }
}
