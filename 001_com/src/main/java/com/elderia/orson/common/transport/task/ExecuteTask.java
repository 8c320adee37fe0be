/*
 * Execute task that takes criteria as input and reports through an ErrorTaskOutput, both created
 * with the task so the getters return objects until replaced. The no-argument, name-only and
 * name-with-class constructors and the two-argument string form end as EXECUTE. The TaskType forms
 * and the three-argument string form keep the caller's type.
 */
package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.input.CriteriaTaskInput;
import com.elderia.orson.common.transport.task.output.ErrorTaskOutput;

public class ExecuteTask<E extends Entity> extends BaseEntityTask<E> {

    protected CriteriaTaskInput input = new CriteriaTaskInput();
    protected ErrorTaskOutput output = new ErrorTaskOutput();

    public ExecuteTask() {
        super();
        this.setType(TaskType.EXECUTE);
    }

    public ExecuteTask(String name) {
        super(name);
        this.setType(TaskType.EXECUTE);
    }

    public ExecuteTask(String name, TaskType type) {
        super(name, type);
    }

    public ExecuteTask(String name, String type) {
        // The string is ignored and EXECUTE used instead, so no parsing happens and a bad string
        // cannot throw here.
        super(name, TaskType.EXECUTE);
    }

    public ExecuteTask(String name, Class<E> entityClass) {
        super(name, entityClass);
        this.setType(TaskType.EXECUTE);
    }

    public ExecuteTask(String name, TaskType type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    public ExecuteTask(String name, String type, Class<E> entityClass) {
        super(name, type, entityClass);
    }

    @Override
    public CriteriaTaskInput getInput() {
        return input;
    }

    public void setInput(CriteriaTaskInput input) {
        this.input = input;
    }

    @Override
    public ErrorTaskOutput getOutput() {
        return output;
    }

    public void setOutput(ErrorTaskOutput output) {
        this.output = output;
    }
}
