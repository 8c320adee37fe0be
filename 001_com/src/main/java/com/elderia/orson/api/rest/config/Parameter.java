package com.elderia.orson.api.rest.config;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * One declared request parameter: its name, the class name of its type and its value.
 */
public class Parameter<T> extends BaseDTO {
    private String name;
    private String type;
    private T value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
