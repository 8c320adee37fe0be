/*
 * Process-wide singleton registry of actor-workers keyed by id, shared by the create, update,
 * status and delete operations.
 */
package com.elderia.orson.common.engine.actorworker;

import org.selnotia.baseutils.common.BaseRegistry;

public class ActorWorkerRegistry<AW extends ActorWorker> extends BaseRegistry<AW> {

    private static ActorWorkerRegistry instance = new ActorWorkerRegistry<>();
    
    private ActorWorkerRegistry() { }
    
    public static ActorWorkerRegistry getInstance() { 
        return instance ;
    }
    
}
