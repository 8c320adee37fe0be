/*
 * Notification task whose input and output are the plain TaskInput and TaskOutput types. Its
 * no-argument, name-only and name-with-class constructors set NOTIFY; the remaining constructors
 * keep the type the caller supplies, whether as a TaskType or as a string.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.TaskInput;
import com.elderia.orson.common.transport.task.output.TaskOutput;

/**
 * A task representing a notification of a given event.
 * e.g. a pusher.com instance, a server logger, an event log notification, etc.
 *
 * @param <E> the entity class represented in the task.
 */
public class EventTask<E extends Entity> extends BaseEntityTask<E> {

    /**
     * Private, unlike the protected fields of the sibling tasks, so subclasses reach input and
     * output only through the accessors.
     */
    private TaskInput input = new TaskInput();
    private TaskOutput output = new TaskOutput();

    public EventTask() {
        super();
        this.setType(TaskType.NOTIFY);
    }

    public EventTask(String name) {
        super(name);
        this.setType(TaskType.NOTIFY);
    }

    public EventTask(String name, TaskType type) {
        super(name, type);
        this.setType(type);
    }

    public EventTask(String name, String type) {
        // Unlike most sibling classes, this form hands the string to BaseEntityTask, which parses
        // it, so "NOTIFY" yields NOTIFY and an unknown name throws IllegalArgumentException.
        super(name, type);
    }

    public EventTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.NOTIFY);
    }

    public EventTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public EventTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public TaskInput getInput() {
        return input;
    }

    public void setInput(TaskInput input) {
        this.input = input;
    }

    @Override
    public TaskOutput getOutput() {
        return output;
    }

    public void setOutput(TaskOutput output) {
        this.output = output;
    }
}
