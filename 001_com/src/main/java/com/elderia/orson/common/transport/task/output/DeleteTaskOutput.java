/*
 * Task output holding the count reported by a delete, which is also exposed as the result object.
 */
package com.elderia.orson.common.transport.task.output;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public class DeleteTaskOutput extends TaskOutput {
    /**
     * Starts at -1, so an unset count differs from zero.
     */
    private Integer count = -1;

    public Integer getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    @Transient
    @JsonIgnore
    public Integer getResultObject() {
        return count;
    }
}
