/*
 * Holds the named workflow parameters and activity results that Activity substitutes for
 * wf_params[...] and act_res[...] references.
 */
package com.elderia.orson.common.data.dto.workflow;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ExecutionContext implements Serializable {

    private final LinkedHashMap<String, Object> parameters;

    private final LinkedHashMap<String, Object> activityResults;

    public ExecutionContext() {
        this.parameters = new LinkedHashMap<>();
        this.activityResults = new LinkedHashMap<>();
    }


    public Object getParameter(String name) {
        return this.parameters.get(name);
    }

    /**
     * Setting an existing name replaces its value; an unknown name reads as null, which Activity
     * turns into an empty string.
     */
    public void setParameter(String name, Object value) {
        this.parameters.put(name, value);
    }

    public Object getActivityResult(String name) {
        return this.activityResults.get(name);
    }

    public void setActivityResult(String name, Object value) {
        this.activityResults.put(name, value);
    }
}
