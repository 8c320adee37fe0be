package com.elderia.orson.common.data.dto.workflow;

import java.io.Serializable;

/**
 * A parameter a workflow declares. Activities refer to it as wf_params[name]; the value used at
 * run time comes with the execute request.
 */
public class WorkflowParameter implements Serializable {

    private static final long serialVersionUID = 6204486930276816437L;

    private String name;
    private String value;

    public WorkflowParameter() {
    }

    public WorkflowParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
