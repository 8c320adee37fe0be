/*
 * Task output whose result is a ValueSet of T, created empty in the constructor and replaceable
 * through setValueSet; getResultObject returns that same instance.
 */
package com.elderia.orson.common.transport.task.output;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.ValueSet;

import java.beans.Transient;

public class ValueSetTaskOutput<T> extends TaskOutput {
    private ValueSet<T> valueSet;

    public ValueSetTaskOutput() {
        super();
        this.valueSet = new ValueSet<>();
    }

    public ValueSet<T> getValueSet() {
        return valueSet;
    }

    public void setValueSet(ValueSet<T> valueSet) {
        this.valueSet = valueSet;
    }

    /**
     * Overrides the null result of the base class.
     */
    @Override
    @Transient
    @JsonIgnore
    public ValueSet<T> getResultObject() {
        return this.valueSet;
    }
}
