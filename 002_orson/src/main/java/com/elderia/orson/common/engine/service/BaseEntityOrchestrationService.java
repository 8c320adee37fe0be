package com.elderia.orson.common.engine.service;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.operations.BaseOperation;

/**
 * @Description Orchestration service for entity types; like BaseEntityService, it sets the
 *              service's entity class on each operation it is given.
 */
public abstract class BaseEntityOrchestrationService<E extends Entity> extends BaseOrchestrationService<E>
        implements EntityService<E> {

    @Override
    public Class<E> getEntityClass() {
        return super.getEntityClass();
    }

    @Override
    public <OP extends BaseOperation> void putOperation(
            String operationName, OP operation) {

        operation.setEntityClass(getEntityClass());

        super.putOperation(operationName, operation);

    }

}
