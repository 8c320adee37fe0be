/*
 * Task output whose result is a DynaMap, created empty and replaced through setOutput;
 * getResultObject returns that same map.
 */
package com.elderia.orson.common.transport.task.output;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

import org.selnotia.baseutils.dto.DynaMap;

public class MessageTaskOutput extends TaskOutput {

    /**
     * Starts as an empty map rather than null.
     */
    private DynaMap output = new DynaMap();

    public DynaMap getOutput() {
        return output;
    }

    public void setOutput(DynaMap output) {
        this.output = output;
    }

    @Transient
    @JsonIgnore
    @Override
    public DynaMap getResultObject() {
        return output;
    }
}
