/*
 * Task operation bound to an entity class, exposing that class and an activate step that may
 * throw.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

public interface ServiceOperation<E extends Entity, T extends EntityTask> extends TaskOperation<T> {

    Class<E> getEntityClass();
    /**
     * Activates the operation.
     */
    void activate() throws Exception;

}
