/*
 * Lifecycle contract shared by actors and workers. Each one is initialised and updated from
 * DynaMap parameters, reports its state and readiness, is destroyed, and is identified by an id.
 */
package com.elderia.orson.common.engine.actorworker;

import com.elderia.orson.common.data.enums.RunningState;

import org.selnotia.baseutils.dto.DynaMap;

public interface ActorWorker {
    
    void init(DynaMap parameters) throws Exception ;
    
    void setScope(DynaMap scope) ;
    
    void destroy(); 
    
    void update(DynaMap parameters) throws Exception ;
    
    RunningState getState();
    
    boolean validate();
    
    boolean isReady();
    
    String getId();
    
}
