/*
 * Retrieve task that selects a single record by primary key. It declares its own
 * PrimaryKeyTaskInput and overrides getInput to return it, while output comes from RetrieveTask
 * because no getOutput is declared here. The no-argument, name-only and name-with-class
 * constructors and the two-argument string form end as RETRIEVE_ID.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.PrimaryKeyTaskInput;

/**
 * A task representing a "select by id" operation.
 *
 * @param <E> the entity class represented in the task.
 */
public class RetrieveIdTask<E extends Entity> extends RetrieveTask<E> {

    /**
     * Created with the task, so getInput returns an empty key input instead of null until setInput
     * replaces it.
     */
    protected PrimaryKeyTaskInput input = new PrimaryKeyTaskInput();

    public RetrieveIdTask() {
        super();
        this.setType(TaskType.RETRIEVE_ID);
    }

    public RetrieveIdTask(String name) {
        super(name);
        this.setType(TaskType.RETRIEVE_ID);
    }

    public RetrieveIdTask(String name, TaskType type) {
        super(name, type);
    }

    public RetrieveIdTask(String name, String type) {
        super(name, TaskType.RETRIEVE_ID);
    }

    public RetrieveIdTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.RETRIEVE_ID);
    }

    public RetrieveIdTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public RetrieveIdTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public PrimaryKeyTaskInput getInput() {
        return input;
    }

    public void setInput(PrimaryKeyTaskInput input) {
        this.input = input;
    }

}
