/*
 * A second orchestration service over Tag, set up like TagJoinOrchestrator: the constructor sets
 * Tag.class as the entity class.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class TagOrchestratorService extends BaseEntityOrchestrationService<Tag> {

    public TagOrchestratorService() {
        this.setEntityClass(Tag.class);
    }

}
