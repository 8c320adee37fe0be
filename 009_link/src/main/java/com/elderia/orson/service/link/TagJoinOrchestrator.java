/*
 * Orchestration service over Tag entities; the constructor sets Tag.class as the entity class of
 * BaseEntityOrchestrationService.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class TagJoinOrchestrator extends BaseEntityOrchestrationService<Tag> {

    public TagJoinOrchestrator() {
        this.setEntityClass(Tag.class);
    }
}
