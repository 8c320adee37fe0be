/*
 * Loads a stored workflow by the id in the task parameters and merges any caller-supplied
 * parameters into its execution context. It then runs each activity in order through the executor
 * chosen for it. After each activity it stores that activity's result under the activity's name
 * and saves the workflow. The first failure marks the workflow as errored, saves it, records the
 * exception on the task and stops the run.
 */
package com.elderia.orson.service.workflow.operations;

import com.elderia.orson.common.data.dto.workflow.Activity;
import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.elderia.orson.service.workflow.executors.ActivityExecutorFactory;

import java.util.Map;

public class WorkflowExecuteOperation extends OrchestrationOperation<Workflow, ExecuteTask<Workflow>> {

    @SuppressWarnings("unchecked")
    @Override
    public void process(ExecuteTask<Workflow> task) throws Exception {
        // The id value is converted with toString, so it need not be a String in the parameters.
        String workflowId = task.getInput().getParams().get("id").getValue().toString();
        TaskDelegate<Workflow, RetrieveIdTask<Workflow>> delegate = OperationFacade.getInstance().retrieveId(IdList.put(workflowId), Workflow.class);
        Workflow workflow = delegate.dispatch().getResult().getOutput().getEntity();

        if (task.getInput().getParams().containsKey("params")) {
            // The unchecked cast expects a Map<String, Object>; any other value fails here with
            // ClassCastException, before any activity runs.
            var params = (Map<String, Object>) task.getInput().getParams().getValue("params");
            params.forEach((k,v) -> workflow.getExecutionContext().setParameter(k, v));
        }

        for (Activity activity : workflow.getActivities()) {
            try {
                // Prepares and executes the resolved implementation object, but files the result
                // under the outer activity's name. It lands in the same context that later
                // activities are prepared with.
                Activity realActivity = activity.getImplementationObject();
                realActivity.prepareToProcess(workflow.getExecutionContext());
                Object result = ActivityExecutorFactory.getExecutor(realActivity).execute(workflow, realActivity);
                workflow.getExecutionContext().setActivityResult(activity.getName(), result);

                // Saves after every successful activity rather than once at the end, so results up
                // to a failure are stored. The flag is put on the update task's context before
                // dispatch.
                TaskDelegate<Workflow, UpdateTask<Workflow>> updateDelegate = OperationFacade.getInstance().update(EntityList.put(workflow), Workflow.class);
                updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
                updateDelegate.dispatch();
            } catch (Exception e) {
                // On the first failing activity the workflow gets the exception message and is
                // saved. The return below then leaves the loop, so no later activity runs.
                workflow.error(e.getMessage());
                TaskDelegate<Workflow, UpdateTask<Workflow>> updateDelegate = OperationFacade.getInstance().update(EntityList.put(workflow), Workflow.class);
                updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
                updateDelegate.dispatch();
                // the receiver only prints what process throws, so the failure goes on the task
                ResultHandler.handleException(e, task);
                return;
            }
        }
    }
}
