/*
 * Orchestration service for DataBlock entities; the constructor sets DataBlock as the entity class
 * on the generic BaseEntityOrchestrationService.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class DataBlockCoordinator extends BaseEntityOrchestrationService<DataBlock> {

    public DataBlockCoordinator() {
        this.setEntityClass(DataBlock.class);
    }

}
