/*
 * Abstract criteria task for join-table entities that forwards each constructor to CriteriaTask
 * unchanged and sets no type. This leaves the type to concrete subclasses such as RetrieveJoinTask
 * and RetrieveTagJoinTask, which set RETRIEVE_JOIN or RETRIEVE_TAG_JOIN.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * Relationship data is stored in a join/lookup table.
 *
 * @param <E> the entity represented in the join table.
 */
public abstract class JoinCriteriaTask<E extends Entity> extends CriteriaTask<E> {

    public JoinCriteriaTask() {
        super();
    }

    public JoinCriteriaTask(String name) {
        super(name);
    }

    public JoinCriteriaTask(String name, TaskType type) {
        super(name, type);
    }

    /**
     * The type string is passed on untouched; what becomes of it is decided further up, in
     * RetrieveTask.
     */
    public JoinCriteriaTask(String name, String type) {
        super(name, type);
    }

    public JoinCriteriaTask(String name, Class<E> entityClass) {
        super(name, entityClass);
    }

    public JoinCriteriaTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public JoinCriteriaTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }
}
