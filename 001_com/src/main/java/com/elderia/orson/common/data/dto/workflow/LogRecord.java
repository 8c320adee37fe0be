/*
 * Holds one workflow log entry made of a severity, a message and a Date stamp. The two-argument
 * constructor sets the stamp to the current time, while the no-argument constructor leaves all
 * three fields null until the setters fill them.
 */
package com.elderia.orson.common.data.dto.workflow;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of a workflow's execution log, stamped when it is created.
 */
public class LogRecord implements Serializable {

    private static final long serialVersionUID = -2741339263850947615L;

    public enum Severity {
        INFO,
        WARNING,
        ERROR
    }

    private Severity severity;
    private String message;
    private Date timestamp;

    public LogRecord() {
    }

    /**
     * The timestamp is taken here, when the record is built, not when it is later read or stored,
     * and setTimestamp can still overwrite it.
     */
    public LogRecord(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
        this.timestamp = new Date();
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
