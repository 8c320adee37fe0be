/*
 * Orchestration service over TagLink entities; its constructor sets TagLink.class as the entity
 * class of the inherited orchestration base.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class TagLinkOrchestrator extends BaseEntityOrchestrationService<TagLink> {

    public TagLinkOrchestrator() {
        this.setEntityClass(TagLink.class);
    }


}
