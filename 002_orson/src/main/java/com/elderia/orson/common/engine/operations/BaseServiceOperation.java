/*
 * Entity operation whose subclasses reach their data store through a Resource looked up by entity
 * name. The no-argument getResource uses this operation's entity class, turns it into its simple
 * name and asks the shared ResourceManager for that name.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.engine.dto.OperationConfig;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.task.EntityTask;

public abstract class BaseServiceOperation<E extends Entity, T extends EntityTask<E>> extends BaseEntityOperation<E, T> implements ServiceOperation<E, T> {

    /**
     * Fetched once when the class is initialised and shared by every instance and subclass.
     */
    private static ResourceManager resourceManager = ResourceManager.getInstance();

    public BaseServiceOperation() {}

    public BaseServiceOperation(Class<E> entityClass) {
        super(entityClass);
    }

    public BaseServiceOperation(String name, Class<E> entityClass) {
        super(name, entityClass);
    }

    public BaseServiceOperation(OperationConfig config, Class<E> entityClass) {
        super(config, entityClass);
    }

    public BaseServiceOperation(String name, OperationConfig config, Class<E> entityClass) {
        super(name, config, entityClass);
    }

    /**
     * Fails with a NullPointerException if the entity class was never set.
     */
    protected Resource<E> getResource() throws ResourceNotFoundException {
        return getResource(this.entityClass);
    }

    /**
     * Example: Customer.class becomes the lookup key "Customer". The name lookup may throw
     * ResourceNotFoundException.
     */
    protected Resource<E> getResource(Class<E> entityClass) throws ResourceNotFoundException {
        return getResource(entityClass.getSimpleName());
    }

    protected Resource<E> getResource(String entitySimpleClassName) throws ResourceNotFoundException{
        return resourceManager.getResource(entitySimpleClassName);
    }
}
