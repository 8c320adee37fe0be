/*
 * Reports the running state of each registered actor-worker named by an input parameter key, and
 * writes it to the task's output map under that key.
 */
package com.elderia.orson.common.engine.actorworker;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.transport.task.MessageTask;

import org.selnotia.baseutils.dto.DynaMap;

public class ActorWorkerStatusOperation extends BaseOperation<MessageTask> {

    @Override
    public void process(MessageTask task) throws Exception {

        DataTransport params = task.getInput().getParams() ;
        
        DynaMap output = (DynaMap)task.getOutput().getResultObject();
        
        // Only the keys are read; the parameter values are ignored.
        for(String key : params.keySet() ){ 
            ActorWorkerRegistry<ActorWorker> registry = ActorWorkerRegistry.getInstance();
            
            ActorWorker actorWorker = registry.get(key);
            
            output.put(key, actorWorker.getState());
        }
    }
    
}
