/*
 * Enumerates the operation kinds a service can offer, from the four basic entity actions to joins
 * and a complex kind.
 */
package com.elderia.orson.common.engine.enums;

import com.elderia.orson.common.transport.task.EntityTask;

/**
 *
 * Service available operation
 *
 */
public enum ServiceOperationType {

    CREATE,
    RETRIEVE,
    UPDATE,
    DELETE,
    JOIN,
    COMPLEX;

    /**
     * Every constant above uses the no-argument constructor, so this field stays null for each of
     * them.
     */
    private Class<? extends EntityTask> taskClass;

    ServiceOperationType() {
    }

    <T extends EntityTask> ServiceOperationType(Class<T> taskClass) {
        this.taskClass = taskClass;
    }

}
