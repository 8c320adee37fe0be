/*
 * Holds an insertion-ordered collection of distinct values under a DataContent parent, backed by a
 * LinkedHashSet so adding a duplicate has no effect. Constructors either start an empty set, copy
 * a given collection, or take over a given set, and add and asValueList then write and read that
 * one set.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A value set is a container of distinct values of type T associated with a {@link DataContent}.
 *
 * @param <T> The type of the value. Can be any Java object.
 * @see SubChildEntity
 */
public class ValueSet<T> extends SubChildEntity implements ParentChild<DataContent> {
    /**
     * The set of distinct attributes of the class T.
     */
    private LinkedHashSet<T> attributes;

    public ValueSet() {
        this.attributes = new LinkedHashSet<>();
    }

    public ValueSet(String id, String name) {
        super(id, name);
        this.attributes = new LinkedHashSet<>();
    }

    public <E extends Entity> ValueSet(String id, String name, EntityReference<DataContent> parent) {
        super(id, name, parent);
        this.attributes = new LinkedHashSet<>();
    }

    public <E extends Entity> ValueSet(String name, EntityReference<DataContent> parent) {
        super(name, parent);
        this.attributes = new LinkedHashSet<>();
    }

    public <E extends Entity> ValueSet(EntityReference<DataContent> parent) {
        super(parent);
        this.attributes = new LinkedHashSet<>();
    }

    public ValueSet(String name) {
        super(name);
        this.attributes = new LinkedHashSet<>();
    }

    /**
     * The given set is stored as it is, not copied, so later changes the caller makes to it show
     * up here; a null argument leaves the store null.
     */
    public ValueSet(LinkedHashSet<T> attributes) {
        this.attributes = attributes;
    }

    public ValueSet(Collection<T> attributes) {
        this.attributes = new LinkedHashSet<>(attributes);
    }

    /**
     * Duplicates among the values are dropped while first positions are kept: values a, b, a give
     * the set [a, b].
     */
    public <E extends Entity> ValueSet(EntityReference<DataContent> parent, T... values) {
        super(parent);
        this.attributes = new LinkedHashSet<>();

        if (values.length > 0) {
            for (T value : values) {
                this.attributes.add(value);
            }
        }
    }

    public ValueSet(List<T> values) {
        this.attributes = new LinkedHashSet<>();
        values.forEach(value -> this.attributes.add(value));
    }

    /**
     * Returns the live set, so changes made through it change this value set.
     */
    public LinkedHashSet<T> getAttributes() {
        return attributes;
    }

    public void setAttributes(LinkedHashSet<T> attributes) {
        this.attributes = attributes;
    }

    @JsonIgnore
    @Transient
    public void add(T value) {
        attributes.add(value);
    }

    @JsonIgnore
    @Transient
    public List<T> asValueList() {
        // A fresh list in insertion order; editing the list leaves the set unchanged.
        return new ArrayList<>(attributes);
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<DataContent> getParentClass() {
        return DataContent.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ParentChild<DataContent> getParentChild() {
        return this;
    }
}
