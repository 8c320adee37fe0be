package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

/**
 * The Class RetrieveTask.
 *
 * @param <E> the element type
 */
public abstract class RetrieveTask<E extends Entity> extends BaseEntityTask<E> {

    /**
     * Instantiates a new retrieve task.
     */
    public RetrieveTask() {
        // None of these constructors sets a type. Unlike the concrete task classes, the subclass
        // or the caller has to supply one.
        super();
    }

    /**
     * Instantiates a new retrieve task.
     *
     * @param name
     */
    public RetrieveTask(String name) {
        super(name);
    }

    /**
     * Instantiates a new retrieve task.
     *
     * @param name
     * @param type
     */
    public RetrieveTask(String name, TaskType type) {
        // The given type is passed through unchanged. Nothing here checks that it is a retrieve
        // type.
        super(name, type);
    }

    /**
     * Instantiates a new retrieve task.
     *
     * @param name
     * @param type
     */
    public RetrieveTask(String name, String type) {
        super(name, type);
    }

    /**
     * Instantiates a new retrieve task.
     *
     * @param name
     * @param entityClass
     */
    public RetrieveTask(String name, Class<E> entityClass) {
        super(name, entityClass);
    }

    /**
     * Instantiates a new retrieve task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public RetrieveTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Instantiates a new retrieve task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public RetrieveTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /** The output. */
    private EntityTaskOutput<E> output = new EntityTaskOutput<>();

    /**
     * Gets the output.
     *
     * @return the output
     */
    public EntityTaskOutput<E> getOutput() {
        // A new task starts with an empty output. This returns null only if setOutput was given
        // null.
        return output;
    }

    /**
     * Sets the output.
     *
     * @param output the new output
     */
    public void setOutput(EntityTaskOutput<E> output) {
        // Replaces the output object outright, so a reference to the previous output no longer
        // belongs to this task.
        this.output = output;
    }
}
