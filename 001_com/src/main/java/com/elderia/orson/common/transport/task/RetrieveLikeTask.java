package com.elderia.orson.common.transport.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.CriteriaTaskInput;

import java.beans.Transient;

/**
 * A task representing a "Like X" query.  The query contains a criteria input.
 * The value of the 'like' should be stored in the task input and obtained using the "like" key.
 *
 * This task should be used when the entity is not known or defined, rather use a specific named task instead.
 *
 * Note that a list of entities should be returned as part of the query.
 *
 * @param <E> the entity class represented in the task.
 */
public class RetrieveLikeTask<E extends Entity> extends RetrieveTask<E> {

    /**
     * The pattern is kept in this input under the "like" key, alongside any other criteria.
     */
    protected CriteriaTaskInput input = new CriteriaTaskInput();

    /**
     * RETRIEVE_LIKE is set after the parent constructor, replacing any type it assigned.
     */
    public RetrieveLikeTask() {
        super();
        this.setType(TaskType.RETRIEVE_LIKE);
    }

    public RetrieveLikeTask(String name) {
        super(name);
        this.setType(TaskType.RETRIEVE_LIKE);
    }

    public RetrieveLikeTask(String name, TaskType type) {
        super(name, type);
    }

    public RetrieveLikeTask(String name, String type) {
        super(name, TaskType.RETRIEVE_LIKE);
    }

    public RetrieveLikeTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.RETRIEVE_LIKE);
    }

    public RetrieveLikeTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public RetrieveLikeTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public CriteriaTaskInput getInput() {
        return input;
    }

    /**
     * Replacing the input discards any value stored by putLike, so call putLike after setInput.
     */
    public void setInput(CriteriaTaskInput input) {
        this.input = input;
    }

    @JsonIgnore
    @Transient
    public String fetchLike() {
        // Throws ClassCastException if something other than a String was stored under "like".
        return (String)input.get("like");
    }

    @JsonIgnore
    @Transient
    public void putLike(String like) {
        input.put("like", like);
    }
}
