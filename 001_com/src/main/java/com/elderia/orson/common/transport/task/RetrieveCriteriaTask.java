/*
 * Concrete criteria retrieval task that inherits its criteria input from CriteriaTask. It tags
 * itself RETRIEVE_CRITERIA unless the caller passes a TaskType, or a type string together with an
 * entity class.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * A task representing criteria used in the retrieval operation.
 *
 * @param <E> the entity class represented in the task.
 */
public class RetrieveCriteriaTask<E extends Entity> extends CriteriaTask<E> {

    public RetrieveCriteriaTask() {
        super();
        this.setType(TaskType.RETRIEVE_CRITERIA);
    }

    public RetrieveCriteriaTask(String name) {
        super(name);
        this.setType(TaskType.RETRIEVE_CRITERIA);
    }

    public RetrieveCriteriaTask(String name, TaskType type) {
        super(name, type);
    }

    public RetrieveCriteriaTask(String name, String type) {
        // The string is discarded and RETRIEVE_CRITERIA is passed up as a TaskType, so this form
        // always yields that type.
        super(name, TaskType.RETRIEVE_CRITERIA);
    }

    public RetrieveCriteriaTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.RETRIEVE_CRITERIA);
    }

    public RetrieveCriteriaTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * This form forwards the string itself, so the resulting type depends on how RetrieveTask
     * handles it.
     */
    public RetrieveCriteriaTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }
}
