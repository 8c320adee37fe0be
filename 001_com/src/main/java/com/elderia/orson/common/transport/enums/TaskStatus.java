package com.elderia.orson.common.transport.enums;

/**
 * Outcome of task handling; only ERROR signals a failure.
 */
public enum TaskStatus {
    OK, //Task handling was successful
    ERROR, //Task handling resulted in an error
    WARNING //Task handling didn't resulted in an error, but there is some issue
}
