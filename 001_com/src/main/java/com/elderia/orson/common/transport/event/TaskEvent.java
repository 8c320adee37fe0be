/*
 * Wraps a task with its processing state and a cached copy of the task's name. The state starts at
 * READY_TO_START, and setState only moves it forward by ordinal.
 */
package com.elderia.orson.common.transport.event;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.ProcessState;
import com.elderia.orson.common.transport.task.EntityTask;

import org.selnotia.baseutils.dto.BaseDTO;

public class TaskEvent<E extends Entity, TSK extends EntityTask<E>> extends BaseDTO {

    private TSK task;
    private ProcessState state;
    private String name;

    public TaskEvent(){
        state = ProcessState.READY_TO_START;
    }

    public TaskEvent(TSK task) {
        this.state = ProcessState.READY_TO_START;
        this.task = task;
        this.name = task.getName();
    }

    public TaskEvent(TSK task, ProcessState state) {
        this.task = task;
        this.state = state;
        this.name = task.getName();
    }

    public String getName() {
        // Refreshes the cached name from the task on every read, which overwrites any value given
        // to setName. Throws NullPointerException when no task is set.
        name = task.getName();
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TSK getTask() {
        return task;
    }

    public void setTask(TSK task) {
        this.task = task;
        setName(task.getName());
    }

    public ProcessState getState() {
        return state;
    }

    public void setState(ProcessState state) {
        // Example: from IN_PROGRESS, setState(BEFORE) is ignored, setState(COMPLETED) applies, and
        // setting an equal state does nothing.
        if (this.state.ordinal() < state.ordinal()) {
            this.state = state;
        }
    }

}
