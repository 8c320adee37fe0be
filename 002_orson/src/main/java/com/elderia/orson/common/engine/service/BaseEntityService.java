package com.elderia.orson.common.engine.service;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.operations.BaseEntityOperation;

/**
 * @Description Base service for entity types; sets the service's entity
 *              class on each entity operation it is given.
 */
public abstract class BaseEntityService<E extends Entity> extends BaseService<E>
        implements EntityService<E> {

    @Override
    public Class<E> getEntityClass() {
        return super.getEntityClass();
    }

    /**
     * Stamps the service's entity class on the operation before storing it, so the operation
     * carries it before init runs; init sets it again when activating.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <OP extends BaseEntityOperation> void putOperation(
            String operationName, OP operation) {

        // A null operation passes this cast and then fails on the next line with a
        // NullPointerException.
        BaseEntityOperation baseEntityOperation = BaseEntityOperation.class
                .cast(operation);
        baseEntityOperation.setEntityClass(getEntityClass());

        super.putOperation(operationName, operation);

    }

}
