/*
 * Entity that carries a workflow's activities, its parameters, an execution log of severity-tagged
 * records and a per-instance execution context. The info, warning and error methods build a record
 * with the matching severity and append it to the log, while log appends a prepared record under
 * this object's lock. Constructors and setters store the given lists without copying, so the
 * caller's lists become the workflow's own.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.workflow.Activity;
import com.elderia.orson.common.data.dto.workflow.ExecutionContext;
import com.elderia.orson.common.data.dto.workflow.LogRecord;
import com.elderia.orson.common.data.dto.workflow.WorkflowParameter;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

public class Workflow extends Entity implements ProjectChild {
    private List<Activity> activities = new ArrayList<>();
    private List<LogRecord> executionLog = new ArrayList<>();
    /**
     * Created once per workflow with no setter, and hidden from JSON by its getter, so it is not
     * carried in serialized form.
     */
    private final ExecutionContext executionContext = new ExecutionContext();
    private List<WorkflowParameter> parameters = new ArrayList<>();

    public Workflow() {
    }

    /**
     * Parameters keep their empty default list; only activities and the log are taken from the
     * arguments.
     */
    public Workflow(List<Activity> activities, List<LogRecord> executionLog) {
        this.activities = activities;
        this.executionLog = executionLog;
    }

    public Workflow(String name, List<Activity> activities, List<LogRecord> executionLog) {
        super(name);
        this.activities = activities;
        this.executionLog = executionLog;
    }

    public Workflow(String id, String name, List<Activity> activities, List<LogRecord> executionLog) {
        super(id, name);
        this.activities = activities;
        this.executionLog = executionLog;
    }

    public void info(String message) {
        executionLog.add(new LogRecord(LogRecord.Severity.INFO, message));
    }

    public void warning(String message) {
        executionLog.add(new LogRecord(LogRecord.Severity.WARNING, message));
    }

    public void error(String message) {
        executionLog.add(new LogRecord(LogRecord.Severity.ERROR, message));
    }

    /**
     * Synchronized, as a shell command's stdout and stderr lines are logged from two threads.
     */
    public synchronized void log(LogRecord record) {
        executionLog.add(record);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public List<LogRecord> getExecutionLog() {
        return executionLog;
    }

    public void setExecutionLog(List<LogRecord> executionLog) {
        this.executionLog = executionLog;
    }

    public List<WorkflowParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<WorkflowParameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns itself, so a workflow serves as its own project child.
     */
    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }

    @Transient
    @JsonIgnore
    public ExecutionContext getExecutionContext() {
        return executionContext;
    }
}
