/*
 * Orchestration service for Name entities; the constructor sets Name.class as the entity class of
 * the inherited orchestration base.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.Name;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class NameCoordinator extends BaseEntityOrchestrationService<Name> {

    public NameCoordinator() {
        this.setEntityClass(Name.class);
    }

}
