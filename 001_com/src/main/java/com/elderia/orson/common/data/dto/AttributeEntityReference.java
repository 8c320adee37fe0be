/*
 * Limits AttributeReference to entity types. Its overrides only call the superclass methods, so
 * they add no behavior of their own.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Entity;

import java.util.List;

public class AttributeEntityReference<E extends Entity> extends AttributeReference<E> {

    public AttributeEntityReference() {
        super();
    }

    public AttributeEntityReference(List<String> list) {
        super(list);
    }

    @Override
    public List<String> getAttributes() {
        return super.getAttributes();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public Class<E> getObjectClass() {
        return super.getObjectClass();
    }
}
