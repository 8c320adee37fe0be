package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * The Class UpdateJoinTask.
 *
 * @param <E> extends Entity
 */
public class UpdateJoinTask<E extends Entity> extends UpdateTask<E> {

    /**
     * Instantiates a new update join task.
     */
    public UpdateJoinTask() {
        super();
        // Runs after UpdateTask's constructor has set UPDATE, so this overrides it. Without this
        // line the type would stay UPDATE.
        setType(TaskType.UPDATE_JOIN);
    }

    /**
     * Instantiates a new update join task.
     *
     * @param name
     */
    public UpdateJoinTask(String name) {
        super(name);
        // Overrides the UPDATE type set by UpdateTask(String).
        setType(TaskType.UPDATE_JOIN);
    }

    /**
     * Instantiates a new update join task.
     *
     * @param name
     * @param type
     */
    public UpdateJoinTask(String name, TaskType type) {
        // UpdateTask(String, TaskType) does not set UPDATE, so the given type is kept.
        super(name, type);
    }

    /**
     * Instantiates a new update join task.
     *
     * @param name
     * @param type
     */
    public UpdateJoinTask(String name, String type) {
        super(name, type);
    }

    /**
     * Instantiates a new update join task.
     *
     * @param name
     * @param entityClass
     */
    public UpdateJoinTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        // Overrides the UPDATE type set by UpdateTask(String, Class).
        setType(TaskType.UPDATE_JOIN);
    }

    /**
     * Instantiates a new update join task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public UpdateJoinTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Instantiates a new update join task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public UpdateJoinTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

}
