/*
 * Abstract process handler for an entity operation O, bound to entity type E and task type T;
 * subclasses must implement handle, which may throw any exception.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.operations.BaseEntityOperation;
import com.elderia.orson.common.transport.task.EntityTask;

public abstract class BootstrapEntityHandler<E extends Entity, T extends EntityTask<E>, O extends BaseEntityOperation<E, T>> extends ProcessHandler<O> {

    @Override
    public abstract void handle(O object) throws Exception;

}
