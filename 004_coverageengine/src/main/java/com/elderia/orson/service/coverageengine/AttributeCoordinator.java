/*
 * Binds the generic entity orchestration service to DataBlock entities by registering
 * DataBlock.class as its entity class.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class AttributeCoordinator extends BaseEntityOrchestrationService<DataBlock> {

    public AttributeCoordinator() {
        setEntityClass(DataBlock.class);
    }
}
