/*
 * Creates actor-workers from a message task. Each input parameter key maps to an ActorWorkerInfo
 * that names a class and its init parameters. For each key, the class is loaded and type-checked,
 * then instantiated, initialised and registered under that key. Its running state is then written
 * to the task's output map under the same key.
 */
package com.elderia.orson.common.engine.actorworker;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.transport.task.MessageTask;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class ActorWorkerCreateOperation  extends BaseOperation<MessageTask> {

    @Override
    public void process(MessageTask task) throws Exception {

        DataTransport params = task.getInput().getParams() ;
        
        DynaMap output = (DynaMap)task.getOutput().getResultObject();
        
        for(String key : params.keySet() ){ 
            ActorWorkerInfo info = (ActorWorkerInfo)params.getValue(key) ;
            
            // Loading with initialize=false checks the type before any static initialiser runs. A
            // class that is not an ActorWorker fails the whole task, and keys processed earlier in
            // the loop stay registered.
            Class<?> actorWorkerClass = Class.forName(info.getClassName(), false, this.getClass().getClassLoader());
            
            if (!ActorWorker.class.isAssignableFrom(actorWorkerClass)) {
                throw new IllegalArgumentException("Class " + info.getClassName() + " is not an " + ActorWorker.class.getName());
            }
            
            ActorWorker actorWorker = (ActorWorker) ClassLoadUtil.getObject( info.getClassName(), this.getClass().getClassLoader()) ;
            
            // Init runs before register, so a worker whose init throws is never put in the
            // registry.
            actorWorker.init( info.getParams() );
          
            ActorWorkerRegistry.getInstance().register(key, actorWorker);
            
            
            output.put(key, actorWorker.getState());
            
        }
    }
    
}
