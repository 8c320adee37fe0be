/*
 * Create task for join-table entities that differs from CreateTask only in its type. Constructors
 * taking a TaskType, or a type string with an entity class, keep the caller's type; the other
 * constructors end as CREATE_JOIN.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * Relationship data is stored in a join/lookup table.
 *
 * @param <E> the entity represented in the join table.
 */
public class CreateJoinTask<E extends Entity> extends CreateTask<E> {

    public CreateJoinTask() {
        super();
        this.setType(TaskType.CREATE_JOIN);
    }

    public CreateJoinTask(String name) {
        super(name);
        this.setType(TaskType.CREATE_JOIN);
    }

    public CreateJoinTask(String name, TaskType type) {
        super(name, type);
    }

    public CreateJoinTask(String name, String type) {
        // CreateTask ignores the string and sets CREATE, so this line is what makes the type
        // CREATE_JOIN; the string never affects the result.
        super(name, type);
        this.setType(TaskType.CREATE_JOIN);
    }

    public CreateJoinTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.CREATE_JOIN);
    }

    public CreateJoinTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public CreateJoinTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }
}
