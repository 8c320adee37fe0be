/*
 * Base output for tasks: a status, OK by default, plus an optional error. Setting or putting an
 * error moves the status, while hasError and hasWarning read only the status. Subclasses override
 * getResultObject to expose their payload; here it is null.
 */
package com.elderia.orson.common.transport.task.output;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.task.TaskError;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BaseDTO;

public class TaskOutput extends BaseDTO {

    private TaskError error;
    private TaskStatus status = TaskStatus.OK;

    public TaskError getError() {
        return error;
    }

    /**
     * Marks the output as ERROR even when the given error is null.
     */
    public void setError(TaskError error) {
        this.error = error;
        this.status = TaskStatus.ERROR;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    @Transient
    @JsonIgnore
    public void putError(String error, String code) {
        this.status = TaskStatus.ERROR;
        this.error = new TaskError(error, code);
    }

    /**
     * Lets a caller record an error message and code under another status, e.g. WARNING, where
     * hasError stays false.
     */
    @Transient
    @JsonIgnore
    public void putError(String error, String code, TaskStatus status) {
        this.status = status;
        this.error = new TaskError(error, code);
    }

    @JsonIgnore
    @Transient
    public boolean hasError() {
        return this.status.equals(TaskStatus.ERROR);
    }

    @JsonIgnore
    @Transient
    public boolean hasWarning() {
        return this.status.equals(TaskStatus.WARNING);
    }

    @JsonIgnore
    @Transient
    public String getErrorMessage() {
        // Empty string when no error is set.
        return error != null ? error.getMessage() : "";
    }

    @JsonIgnore
    @Transient
    public String getErrorCode() {
        return error != null ? error.getCode() : "";
    }

    @Transient
    @JsonIgnore
    public <T> T getResultObject() {
        return null;
    }
}
