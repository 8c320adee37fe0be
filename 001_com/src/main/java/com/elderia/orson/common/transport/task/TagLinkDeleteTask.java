package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.CriteriaTaskInput;
import com.elderia.orson.common.transport.task.output.DeleteTaskOutput;

/**
 * The Class TagLinkDeleteTask.
 */
public class TagLinkDeleteTask extends BaseEntityTask<TagLink> {

    /**
     * Instantiates a new tag link delete task.
     */
    public TagLinkDeleteTask() {
        super();
        // Set after super() so this type wins over any type the parent constructor assigns.
        setType(TaskType.TAGLINK_DELETE);
    }

    /**
     * Instantiates a new tag link delete task.
     *
     * @param name
     */
    public TagLinkDeleteTask(String name) {
        // The entity class is fixed to TagLink here. The no-arg constructor leaves it to the
        // parent.
        super(name, TagLink.class);
        setType(TaskType.TAGLINK_DELETE);
    }

    /**
     * Instantiates a new tag link delete task.
     *
     * @param name
     * @param type
     */
    public TagLinkDeleteTask(String name, TaskType type) {
        // Constructors that take a type keep it and do not force TAGLINK_DELETE.
        super(name, type);
    }

    /**
     * Instantiates a new tag link delete task.
     *
     * @param name
     * @param type
     */
    public TagLinkDeleteTask(String name, String type) {
        super(name, type);
    }

    /**
     * Instantiates a new tag link delete task.
     *
     * @param name
     * @param entityClass
     */
    public TagLinkDeleteTask(String name, Class<TagLink> entityClass) {
        super(name, entityClass);
        setType(TaskType.TAGLINK_DELETE);
    }

    /**
     * Instantiates a new tag link delete task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagLinkDeleteTask(String name, TaskType type, Class<TagLink> entityClass) {
        super(name, type, entityClass);
    }

    /**
     * Instantiates a new tag link delete task.
     *
     * @param name
     * @param type
     * @param entityClass
     */
    public TagLinkDeleteTask(String name, String type, Class<TagLink> entityClass) {
        super(name, type, entityClass);
    }

    /** The input. */
    protected CriteriaTaskInput input = new CriteriaTaskInput();

    /**
     * Gets the input.
     *
     * @return the input
     */
    public CriteriaTaskInput getInput() {
        // This class extends BaseEntityTask directly and keeps its own criteria input. A new task
        // starts with an empty CriteriaTaskInput.
        return input;
    }

    /**
     * Sets the input.
     *
     * @param input the new input
     */
    public void setInput(CriteriaTaskInput input) {
        this.input = input;
    }

    /** The output. */
    protected DeleteTaskOutput output = new DeleteTaskOutput();

    /**
     * Gets the output.
     *
     * @return the output
     */
    public DeleteTaskOutput getOutput() {
        // The output carries a count rather than entities. It starts empty and is null only if
        // setOutput was given null.
        return output;
    }

    /**
     * Sets the output.
     *
     * @param output the new output
     */
    public void setOutput(DeleteTaskOutput output) {
        this.output = output;
    }

    /**
     * Put output value.
     *
     * @param count the count
     */
    public void putOutputValue(int count) {
        // Writes into whichever output object is current, so after setOutput the count goes to the
        // replacement. A null output makes this throw.
        this.output.setCount(count);
    }

    /**
     * Fetch output value.
     *
     * @return the int
     */
    public int fetchOutputValue() {
        // Reads the count from whichever output is set at call time.
        return this.output.getCount();
    }
}
