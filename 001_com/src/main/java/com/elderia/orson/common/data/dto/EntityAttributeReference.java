/*
 * Entity reference that also carries one Attribute of type T. The base reference is built either
 * from an entity, with or without an explicit topId, or by copying an existing reference, and the
 * attribute is attached afterwards.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Entity;

public class EntityAttributeReference<E extends Entity, T> extends EntityReference<E> {
    private Attribute<T> attribute;

    public EntityAttributeReference() {}
    public EntityAttributeReference(E entity, String topId) {
        super(entity, topId);
    }
    public EntityAttributeReference(E entity) {
        super(entity);
    }
    public EntityAttributeReference(E entity, String topId, Attribute<T> attribute) {
        super(entity, topId);
        this.attribute = attribute;
    }
    public EntityAttributeReference(E entity, Attribute<T> attribute){
        super(entity);
        this.attribute = attribute;
    }

    public <R extends EntityAttributeReference<E, T>> EntityAttributeReference(R reference) {
        super(reference);
        // Assigned directly after the base class's reflective property copy, so the attribute is
        // present even when that copy fails and is only logged.
        this.attribute = reference.getAttribute();
    }
    public <R extends EntityReference<E>> EntityAttributeReference(R reference, Attribute<T> attribute) {
        super(reference);
        this.attribute = attribute;
    }

    public Attribute<T> getAttribute() {
        return attribute;
    }
    public void setAttribute(Attribute<T> attribute) {
        this.attribute = attribute;
    }
}
