/*
 * Mirrors BaseServiceOperation: an entity operation that finds its Resource by the entity's simple
 * class name in a ResourceManager held in a static field. The no-argument getResource goes from
 * this operation's entity class to its simple name and then to the manager lookup.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.engine.dto.OperationConfig;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.task.EntityTask;

public abstract class BaseServiceOperationNew<E extends Entity, T extends EntityTask<E>> extends BaseEntityOperation<E, T> implements ServiceOperation<E, T> {

    /**
     * Taken once at class initialisation and shared by every instance of this class and its
     * subclasses.
     */
    private static ResourceManager resourceManager = ResourceManager.getInstance();

    public BaseServiceOperationNew() {}

    public BaseServiceOperationNew(Class<E> entityClass) {
        super(entityClass);
    }

    public BaseServiceOperationNew(String name, Class<E> entityClass) {
        super(name, entityClass);
    }

    public BaseServiceOperationNew(OperationConfig config, Class<E> entityClass) {
        super(config, entityClass);
    }

    public BaseServiceOperationNew(String name, OperationConfig config, Class<E> entityClass) {
        super(name, config, entityClass);
    }

    /**
     * Needs the entity class to be set, else getSimpleName throws a NullPointerException.
     */
    protected Resource<E> getResource() throws ResourceNotFoundException {
        return getResource(this.entityClass);
    }

    /**
     * Example: passing Order.class looks up the resource registered under "Order". A name with no
     * resource throws ResourceNotFoundException.
     */
    protected Resource<E> getResource(Class<E> entityClass) throws ResourceNotFoundException {
        return getResource(entityClass.getSimpleName());
    }

    protected Resource<E> getResource(String entitySimpleClassName) throws ResourceNotFoundException{
        return resourceManager.getResource(entitySimpleClassName);
    }
}
