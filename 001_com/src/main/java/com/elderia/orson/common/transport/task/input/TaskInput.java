/*
 * Base input for tasks: a map of named parameters, each wrapped in a DataCarrier and read and
 * written by key. Subclasses override getInputObject to expose their main payload; here it is
 * null.
 */
package com.elderia.orson.common.transport.task.input;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BaseDTO;

public class TaskInput extends BaseDTO {

    private DataTransport params = new DataTransport();

    public TaskInput() {
    }

    public TaskInput(DataTransport params) {
        // Copies the given parameters into this instance's own map rather than keeping the
        // caller's map.
        this.putAll(params);
    }

    public DataTransport getParams() {
        return params;
    }

    public void setParams(DataTransport params) {
        this.params = params;
    }

    public <T> T get(String key) {
        // Unchecked cast, so the caller's type parameter decides T; a missing key and a stored
        // null both give null.
        DataCarrier<T> param = (DataCarrier<T>) this.params.get(key);
        return param == null ? null : param.getValue();
    }

    public <T> void put(String key, T value) {
        if (this.params.containsKey(key)) {
            this.params.getDataCarrier(key).setValue(value);
        } else {
            DataCarrier<T> carrier = new DataCarrier<>();
            carrier.setValue(value);
            carrier.setName(key);

            this.params.putDataCarrier(carrier);
        }
    }

    public void putAll(DataTransport params) {
        this.params.putAll(params);
    }

    @Transient
    @JsonIgnore
    public <T> T getInputObject() {
        return null;
    }
}
