/*
 * Starts the coverage set lock timer by running the "CoverageSetLockedTimer" execute task for
 * DeterminingDataSet with DispatchMode.BLOCK. Nothing is read from the request and no parameters
 * are set on the task. An OK status gives a null body. Any other status raises a
 * ProcessingException with code PROC_EX and the task's error message.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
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

/**
 * Launches the coverage set lock timer task
 */
public class CoverageSetLockTimerRoute extends BaseRoute<DeterminingDataSet> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        TaskDelegate<DeterminingDataSet, ExecuteTask<DeterminingDataSet>> execDelegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, DeterminingDataSet.class);
        ExecuteTask<DeterminingDataSet> result = execDelegate.dispatch("CoverageSetLockedTimer", DispatchMode.BLOCK).getResult();
        if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
            return null;
        } else {
            // There is no try/catch here, so this exception leaves handle and is not passed
            // through RouteResultHandler.
            throw new ProcessingException("PROC_EX", "ERROR while launching timer for CoverageSetLockTimerRoute: " + result.getOutput().getError().getMessage());
        }
    }
}
