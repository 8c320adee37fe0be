/*
 * Join criteria task typed RETRIEVE_TAG_JOIN by the no-argument, name-only and name-with-class
 * constructors. The other constructors keep whatever type their arguments and the superclass chain
 * produce, and the criteria input comes from CriteriaTask.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

/**
 * Relationship data is stored in a tag table.
 *
 * @param <E> the entity represented in the join table.
 */
public class RetrieveTagJoinTask<E extends Entity> extends JoinCriteriaTask<E> {

    public RetrieveTagJoinTask() {
        super();
        this.setType(TaskType.RETRIEVE_TAG_JOIN);
    }

    public RetrieveTagJoinTask(String name) {
        super(name);
        this.setType(TaskType.RETRIEVE_TAG_JOIN);
    }

    public RetrieveTagJoinTask(String name, TaskType type) {
        super(name, type);
    }

    public RetrieveTagJoinTask(String name, String type) {
        // No type is set here, so the two-argument string form depends on how RetrieveTask handles
        // the string rather than forcing RETRIEVE_TAG_JOIN.
        super(name, type);
    }

    public RetrieveTagJoinTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.RETRIEVE_TAG_JOIN);
    }

    public RetrieveTagJoinTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public RetrieveTagJoinTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }
}
