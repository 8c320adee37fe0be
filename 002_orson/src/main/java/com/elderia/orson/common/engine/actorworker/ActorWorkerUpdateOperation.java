/*
 * Reconfigures existing actor-workers. For each input key it looks up the registered worker and
 * passes it the params of the ActorWorkerInfo stored under that key. It then records the worker's
 * resulting state in the output map.
 */
package com.elderia.orson.common.engine.actorworker;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.transport.task.MessageTask;

import org.selnotia.baseutils.dto.DynaMap;

public class ActorWorkerUpdateOperation extends BaseOperation<MessageTask> {

    @Override
    public void process(MessageTask task) throws Exception {

        DataTransport params = task.getInput().getParams() ;
        
        DynaMap output = (DynaMap)task.getOutput().getResultObject();
        
        for(String key : params.keySet() ){ 
            
            ActorWorkerRegistry<ActorWorker> registry = ActorWorkerRegistry.getInstance();
            
            ActorWorker actorWorker = registry.get(key);            
           
            ActorWorkerInfo info = (ActorWorkerInfo)params.getValue(key) ;
            
            // No new instance is created or registered; the existing worker is updated in place
            // and its state is read afterwards.
            actorWorker.update( info.getParams() );           
            
            output.put(key, actorWorker.getState());
        }
        
    }
    
}
