package com.elderia.orson.common.transport.task;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * Error carried in a task output: a message and the code of the "common"/"errors" configuration
 * entry (GEN_EX, PROC_EX, ...). The entries of that file bind to this class.
 */
public class TaskError extends BaseDTO {

    private String message;
    private String code;

    public TaskError() {
    }

    public TaskError(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
