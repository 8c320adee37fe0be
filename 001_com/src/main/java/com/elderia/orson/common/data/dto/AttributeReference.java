package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference to an entity together with the names of the attributes taken from it.
 */
public class AttributeReference<E extends Entity> extends Reference<E> {
    private List<String> attributes = new ArrayList<>();

    public AttributeReference() {
        super();
    }

    public AttributeReference(List<String> attributes) {
        super();
        this.attributes = attributes;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }
}
