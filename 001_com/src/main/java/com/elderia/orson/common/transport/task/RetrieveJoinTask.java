/*
 * Criteria retrieval task over a join table, typed RETRIEVE_JOIN by the no-argument, name-only and
 * name-with-class constructors. The other constructors keep whatever type their arguments and the
 * superclass chain produce.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * Relationship data is stored in a join/lookup table.
 *
 * @param <E> the entity represented in the join table.
 */
public class RetrieveJoinTask<E extends Entity> extends JoinCriteriaTask<E> {

    public RetrieveJoinTask() {
        super();
        this.setType(TaskType.RETRIEVE_JOIN);
    }

    public RetrieveJoinTask(String name) {
        super(name);
        this.setType(TaskType.RETRIEVE_JOIN);
    }

    public RetrieveJoinTask(String name, TaskType type) {
        super(name, type);
    }

    public RetrieveJoinTask(String name, String type) {
        // No type is set here, unlike the create and delete join tasks, so the result depends on
        // how RetrieveTask handles the string.
        super(name, type);
    }

    public RetrieveJoinTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.RETRIEVE_JOIN);
    }

    public RetrieveJoinTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public RetrieveJoinTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }
}
