/*
 * Task output with no payload, carrying only the inherited status and error.
 */
package com.elderia.orson.common.transport.task.output;

public class ErrorTaskOutput extends TaskOutput {
    public ErrorTaskOutput() {
        super();
    }
}
