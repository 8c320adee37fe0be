package com.elderia.orson.common.engine.actorworker;

/**
 * A worker is something that simply does a task
 * 
 */
public interface Worker extends ActorWorker {
    
}
