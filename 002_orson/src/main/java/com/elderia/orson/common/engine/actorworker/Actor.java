package com.elderia.orson.common.engine.actorworker;

/**
 * An actor is something that sets or maintains rules 
 * 
 */
public interface Actor extends ActorWorker {
    
}
