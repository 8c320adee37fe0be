/*
 * Delete task whose input is a PrimaryKeyTaskInput identifying the record and whose output is a
 * DeleteTaskOutput, both created with the task. Constructors given neither a TaskType nor a type
 * string with an entity class end as DELETE. DeleteJoinTask builds on these constructors and then
 * retags the type.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.PrimaryKeyTaskInput;
import com.elderia.orson.common.transport.task.output.DeleteTaskOutput;

/**
 * A task employing the "delete" database operation.
 *
 * @param <E> the entity class represented in the task.
 */
public class DeleteTask<E extends Entity> extends BaseEntityTask<E> {

    protected PrimaryKeyTaskInput input = new PrimaryKeyTaskInput();
    protected DeleteTaskOutput output = new DeleteTaskOutput();

    public DeleteTask() {
        super();
        this.setType(TaskType.DELETE);
    }

    public DeleteTask(String name) {
        super(name);
        this.setType(TaskType.DELETE);
    }

    public DeleteTask(String name, TaskType type) {
        super(name, type);
    }

    public DeleteTask(String name, String type) {
        // The string is not parsed; the type is always DELETE here, and DeleteJoinTask relies on
        // that before setting DELETE_JOIN.
        super(name, TaskType.DELETE);
    }

    public DeleteTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.DELETE);
    }

    public DeleteTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * This form does parse the string, through Enum.valueOf in BaseEntityTask, so "DELETE_JOIN"
     * yields DELETE_JOIN and an unknown name throws IllegalArgumentException.
     */
    public DeleteTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public PrimaryKeyTaskInput getInput() {
        return input;
    }

    public void setInput(PrimaryKeyTaskInput input) {
        this.input = input;
    }

    @Override
    public DeleteTaskOutput getOutput() {
        return output;
    }

    public void setOutput(DeleteTaskOutput output) {
        this.output = output;
    }
}
