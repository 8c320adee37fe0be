package com.elderia.orson.common.transport.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.CriteriaTaskInput;
import com.elderia.orson.common.transport.task.output.ValueSetTaskOutput;

import java.beans.Transient;

/**
 * A task representing a "Distinct X" query.  The query contains a criteria input and a ValueSetTaskOutput.
 * The value of the distinct field should be stored in the task input and obtained using the "distinct" key.
 *
 * This task should be used when the entity is not known or defined, rather use a specific named task instead.
 *
 * Note that a list of entities may not be returned as part of the query, just a list of values.
 *
 * @param <E> the entity class represented in the task.
 */
public class RetrieveDistinctTask<E extends Entity, T> extends BaseEntityTask<E> {

    /**
     * The criteria select the rows, and the distinct value is kept in this same input under the
     * "distinct" key.
     */
    protected CriteriaTaskInput input = new CriteriaTaskInput();
    /**
     * T is the type of the returned values and is independent of E, since values rather than
     * entities come back.
     */
    protected ValueSetTaskOutput<T> output = new ValueSetTaskOutput<>();

    /**
     * RETRIEVE_DISTINCT is set after the parent constructor, replacing any type it assigned.
     */
    public RetrieveDistinctTask() {
        super();
        this.setType(TaskType.RETRIEVE_DISTINCT);
    }

    public RetrieveDistinctTask(String name) {
        super(name);
        this.setType(TaskType.RETRIEVE_DISTINCT);
    }

    public RetrieveDistinctTask(String name, TaskType type) {
        super(name, type);
    }

    public RetrieveDistinctTask(String name, String type) {
        super(name, TaskType.RETRIEVE_DISTINCT);
    }

    public RetrieveDistinctTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.RETRIEVE_DISTINCT);
    }

    public RetrieveDistinctTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public RetrieveDistinctTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public CriteriaTaskInput getInput() {
        return input;
    }

    /**
     * Replacing the input discards any value stored by putDistinct, so call putDistinct after
     * setInput.
     */
    public void setInput(CriteriaTaskInput input) {
        this.input = input;
    }

    @Override
    public ValueSetTaskOutput<T> getOutput() {
        return output;
    }

    public void setOutput(ValueSetTaskOutput<T> output) {
        this.output = output;
    }

    @JsonIgnore
    @Transient
    public String fetchDistinct() {
        // Throws ClassCastException if something other than a String was stored under "distinct".
        return (String)input.get("distinct");
    }

    @JsonIgnore
    @Transient
    public void putDistinct(String distinct) {
        input.put("distinct", distinct);
    }
}
