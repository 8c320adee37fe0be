package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.EntityTaskInput;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

/**
 * The Class UpdateTask.
 *
 * @param <E> the element type
 */
public class UpdateTask<E extends Entity> extends BaseEntityTask<E> {

    /**
     * Default constructor.
     */
    public UpdateTask() {
        super();
        // Set after super() so UPDATE wins over any type the parent constructor assigns.
        // Subclasses that set their own type must do so after this.
        setType(TaskType.UPDATE);
    }

    /**
     * Instantiates a new update task.
     *
     * @param name
     */
    public UpdateTask(String name) {
        // Same rule as the no-arg constructor: UPDATE is applied after the parent constructor
        // returns.
        super(name);
        setType(TaskType.UPDATE);
    }

    /**
     * Instantiates a new update task.
     *
     * @param name
     * @param type
     */
    public UpdateTask(String name, TaskType type) {
        // Constructors that take a type keep it and do not force UPDATE.
        super(name, type);
    }

    /**
     * Instantiates a new update task.
     *
     * @param name
     * @param type
     */
    public UpdateTask(String name, String type) {
        super(name, type);
    }

    /**
     * Instantiates a new update task.
     *
     * @param name
     * @param entityClass
     */
    public UpdateTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        setType(TaskType.UPDATE);
    }

    /**
     * Instantiates a new update task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public UpdateTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Instantiates a new update task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public UpdateTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    /** The input. */
    private EntityTaskInput<E> input = new EntityTaskInput<>();

    /**
     * Gets the input.
     *
     * @return the input
     */
    public EntityTaskInput<E> getInput() {
        // The input field is assigned only after the BaseEntityTask constructor returns, so code
        // run from that constructor would see null here. Afterwards it is null only if setInput
        // was given null.
        return input;
    }

    /**
     * Sets the input.
     *
     * @param input the new input
     */
    public void setInput(EntityTaskInput<E> input) {
        // Replaces the input object outright. A reference to the previous input no longer belongs
        // to this task.
        this.input = input;
    }

    /** The output. */
    private EntityTaskOutput<E> output = new EntityTaskOutput<>();

    /**
     * Gets the output.
     *
     * @return the output
     */
    public EntityTaskOutput<E> getOutput() {
        // Starts as an empty EntityTaskOutput and is null only if setOutput was given null.
        return output;
    }

    /**
     * Sets the output.
     *
     * @param output the new output
     */
    public void setOutput(EntityTaskOutput<E> output) {
        this.output = output;
    }

}
