/*
 * Starts the data generation lock timer by dispatching a parameterless EXECUTE task to the
 * "DataGenerationLockedTimer" handler in BLOCK mode. Any status other than OK raises a
 * ProcessingException with code "PROC_EX" and the task's error message. There is no catch, so that
 * exception leaves handle. On success the route returns null.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.ExecuteTask;

import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class DataAssemblyLockTimerRoute extends BaseRoute<DataGeneration> {

    @Override
    public Object handle(final Request request, final Response response) throws Exception {
        TaskDelegate<DataGeneration, ExecuteTask<DataGeneration>> execDelegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, DataGeneration.class);
        // The task input is left unset, so the handler runs without request parameters.
        ExecuteTask<DataGeneration> result = execDelegate.dispatch("DataGenerationLockedTimer", DispatchMode.BLOCK).getResult();
        if (!result.getOutput().getStatus().equals(TaskStatus.OK)) {
             // The message joins a fixed prefix with the task error's own message.
             throw new ProcessingException("PROC_EX", "ERROR while launching timer for DataAssemblyLockTimerRoute: " + result.getOutput().getError().getMessage());
        }
        //EXECUTE ONLY
        return null;
    }

}
