/*
 * Orchestration service for DataGeneration entities; DataGenerationService handles the same entity
 * through the plain BaseEntityService, and this constructor sets the class.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class DataGenerationCoordinator extends BaseEntityOrchestrationService<DataGeneration> {

    public DataGenerationCoordinator() {
        this.setEntityClass(DataGeneration.class);
    }
}
