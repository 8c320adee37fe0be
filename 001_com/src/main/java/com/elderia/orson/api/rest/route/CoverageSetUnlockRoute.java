/*
 * Clears a coverage set lock. The request parameters are copied into a DeterminingDataSet execute
 * task, which is dispatched in blocking mode under the name "CoverageSetLock". An OK status gives
 * a null body. Any other status throws a ProcessingException with code PROC_EX, which is not
 * caught here and leaves handle.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.ExecuteTask;

import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class CoverageSetUnlockRoute extends BaseRoute<DeterminingDataSet> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        DataTransport params = getParameters(request);

        TaskDelegate<DeterminingDataSet, ExecuteTask<DeterminingDataSet>> execDelegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, DeterminingDataSet.class);
        // The parameters must be on the task input before dispatch, since the task is sent with
        // whatever the input holds at that point.
        execDelegate.getTask().getInput().setParams(params);

        // The result is read straight after dispatch, so blocking mode is used.
        ExecuteTask<DeterminingDataSet> result = execDelegate.dispatch("CoverageSetLock", DispatchMode.BLOCK).getResult();
        if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
            return null;
        } else {
            throw new ProcessingException("PROC_EX", "ERROR while clearing coverage set lock: " + result.getOutput().getError().getMessage());
        }
    }
}
