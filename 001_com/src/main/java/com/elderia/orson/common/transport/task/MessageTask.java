/*
 * Message task that, unlike the entity tasks, extends BaseTask directly with an unrestricted type
 * parameter, so it has no metadata or entity class. Every constructor sets MESSAGE after calling
 * the superclass, so any TaskType or type string passed in is overwritten.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.CriteriaTaskInput;
import com.elderia.orson.common.transport.task.input.TaskInput;
import com.elderia.orson.common.transport.task.output.MessageTaskOutput;
import com.elderia.orson.common.transport.task.output.TaskOutput;

public class MessageTask<M> extends BaseTask<M> {

    CriteriaTaskInput input = new CriteriaTaskInput();
    MessageTaskOutput output = new MessageTaskOutput();

    public MessageTask() {
        super();
        this.setType(TaskType.MESSAGE);
    }

    public MessageTask(String name) {
        super(name);
        this.setType(TaskType.MESSAGE);
    }

    public MessageTask(String name, TaskType type) {
        super(name, type);
        this.setType(TaskType.MESSAGE);
    }

    public MessageTask(String name, String type) {
        super(name, type);
        this.setType(TaskType.MESSAGE);
    }

    /**
     * The declared return types are the base TaskInput and TaskOutput, so callers must cast to
     * reach criteria-specific or message-specific members.
     */
    @Override
    public TaskInput getInput() {
        return input;
    }

    @Override
    public TaskOutput getOutput() {
        return output;
    }
}
