/*
 * Task for creating entity records, carrying an EntityTaskInput and an EntityTaskOutput that are
 * created with the task, so the getters return objects until a setter replaces them. Constructors
 * given neither a TaskType nor a type string with an entity class end as CREATE.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.EntityTaskInput;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

public class CreateTask<E extends Entity> extends BaseEntityTask<E> {

    protected EntityTaskInput<E> input = new EntityTaskInput<>();
    protected EntityTaskOutput<E> output = new EntityTaskOutput<>();

    public CreateTask() {
        super();
        this.setType(TaskType.CREATE);
    }

    public CreateTask(String name) {
        super(name);
        this.setType(TaskType.CREATE);
    }

    public CreateTask(String name, TaskType type) {
        super(name, type);
    }

    public CreateTask(String name, String type) {
        // The type string is not parsed; the task is always CREATE here, so an unknown string
        // cannot throw, and CreateJoinTask retags it afterwards.
        super(name, TaskType.CREATE);
    }

    public CreateTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.CREATE);
    }

    public CreateTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Unlike the two-argument string form, this one parses the string through BaseEntityTask and
     * keeps that type, so "CREATE_JOIN" yields CREATE_JOIN and an unknown name throws
     * IllegalArgumentException.
     */
    public CreateTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public EntityTaskInput<E> getInput() {
        return input;
    }

    public void setInput(EntityTaskInput<E> input) {
        this.input = input;
    }

    @Override
    public EntityTaskOutput<E> getOutput() {
        return output;
    }

    public void setOutput(EntityTaskOutput<E> output) {
        this.output = output;
    }
}
