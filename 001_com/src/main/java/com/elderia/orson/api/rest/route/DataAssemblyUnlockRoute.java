/*
 * Clears a data assembly lock. It passes the request parameters unchanged into an EXECUTE task and
 * dispatches it to the "DataGenerationLock" handler in BLOCK mode. A status other than OK raises a
 * ProcessingException with code "PROC_EX" and the task's error message. There is no catch, so that
 * exception leaves handle. On success the route returns null.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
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

public class DataAssemblyUnlockRoute extends BaseRoute<DataGeneration> {

    @Override
    public Object handle(final Request request, final Response response) throws Exception {
       DataTransport params = getParameters(request);
       TaskDelegate<DataGeneration, ExecuteTask<DataGeneration>> execDelegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, DataGeneration.class);
       // The parameters must be placed on the task input before dispatch, since the handler reads
       // them from there.
       execDelegate.getTask().getInput().setParams(params);
       ExecuteTask<DataGeneration> result = execDelegate.dispatch("DataGenerationLock", DispatchMode.BLOCK).getResult();
       //EXECUTE ONLY
       if (!result.getOutput().getStatus().equals(TaskStatus.OK)) {
            // The message joins a fixed prefix with the task's own error message.
            throw new ProcessingException("PROC_EX", "ERROR while clearing data assembly lock: " + result.getOutput().getError().getMessage());
       }
       return null;
    }

}
