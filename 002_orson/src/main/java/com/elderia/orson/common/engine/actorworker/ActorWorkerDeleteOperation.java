/*
 * Destroys and then unregisters each actor-worker whose id appears in the "id" list of the task's
 * input parameters.
 */
package com.elderia.orson.common.engine.actorworker;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.transport.task.MessageTask;

import java.util.List;

public class ActorWorkerDeleteOperation extends BaseOperation<MessageTask> {

    @Override
    public void process(MessageTask task) throws Exception {

        DataTransport map = task.getInput().getParams();

        List<String> idsList = map.getList("id");

        // Unlike create, update and status, the ids come from one list rather than from parameter
        // keys, and nothing is written to the task output.
        for (String key : idsList) {
            
            ActorWorkerRegistry<ActorWorker> registry = ActorWorkerRegistry.getInstance();

            //Call destroy 
            registry.get(key).destroy();
            
            //Unregister the worker
            registry.unregister(key);
        }
        
    }
}
