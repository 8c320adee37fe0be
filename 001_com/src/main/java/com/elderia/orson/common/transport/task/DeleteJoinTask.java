/*
 * Delete task for join-table entities that differs from DeleteTask only in its type. Constructors
 * taking a TaskType, or a type string with an entity class, keep the caller's type; the other
 * constructors end as DELETE_JOIN.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * Relationship data is stored in a join/lookup table.
 *
 * @param <E> the entity represented in the join table.
 */
public class DeleteJoinTask<E extends Entity> extends DeleteTask<E> {

    public DeleteJoinTask() {
        super();
        this.setType(TaskType.DELETE_JOIN);
    }

    public DeleteJoinTask(String name) {
        super(name);
        this.setType(TaskType.DELETE_JOIN);
    }

    public DeleteJoinTask(String name, TaskType type) {
        super(name, type);
    }

    public DeleteJoinTask(String name, String type) {
        // DeleteTask ignores the string and sets DELETE, so this line is what makes the type
        // DELETE_JOIN; the string never affects the result.
        super(name, type);
        this.setType(TaskType.DELETE_JOIN);
    }

    public DeleteJoinTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.DELETE_JOIN);
    }

    public DeleteJoinTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public DeleteJoinTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }
}
