/*
 * BaseService specialised to ActorWorker, with no members of its own.
 */
package com.elderia.orson.common.engine.actorworker;

import com.elderia.orson.common.engine.service.BaseService;

public class ActorWorkerService extends BaseService<ActorWorker> {
    
}
