/*
 * Abstract retrieve task whose input is a set of criteria: it declares its own CriteriaTaskInput
 * field and overrides getInput to return it, while output and type handling come from
 * RetrieveTask. None of its constructors sets a type; each forwards its arguments unchanged, so
 * the concrete subclasses decide the type.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.CriteriaTaskInput;

/**
 * A criteria task requires criteria input and employs the "retrieve" database operation.
 *
 * @param <E> the entity class represented in the task.
 */
public abstract class CriteriaTask<E extends Entity> extends RetrieveTask<E> {

    /**
     * Created with the task so getInput returns an empty criteria input rather than null until
     * setInput replaces it.
     */
    protected CriteriaTaskInput input = new CriteriaTaskInput();

    public CriteriaTask() {
        super();
    }

    public CriteriaTask(String name) {
        super(name);
    }

    public CriteriaTask(String name, TaskType type) {
        super(name, type);
    }

    public CriteriaTask(String name, String type) {
        super(name, type);
    }

    public CriteriaTask(String name, Class<E> entityClass) {
        super(name, entityClass);
    }

    public CriteriaTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public CriteriaTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public CriteriaTaskInput getInput() {
        return input;
    }

    public void setInput(CriteriaTaskInput input) {
        this.input = input;
    }
}
