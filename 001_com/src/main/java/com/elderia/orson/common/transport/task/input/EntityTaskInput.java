/*
 * Task input carrying a list of entities plus the inherited parameter map. The list is the input
 * object. Constructors and the put/set list methods replace it, while adding or putting a single
 * entity appends to the current list. Index lookups past the end return null instead of failing.
 */
package com.elderia.orson.common.transport.task.input;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.EntityList;

import java.beans.Transient;
import java.util.List;

public class EntityTaskInput<E extends Entity> extends TaskInput {

    /**
     * The list constructors and setEntities keep the caller's list by reference, so adding an
     * entity also changes that list; putEntities(List) wraps the entities in a new EntityList
     * instead.
     */
    private EntityList<E> entities;

    public EntityTaskInput() {
        this.entities = new EntityList<>();
    }

    public EntityTaskInput(E... entities) {
        this.entities = new EntityList<>(entities);
    }

    public EntityTaskInput(EntityList<E> entities) {
        this.entities = entities;
    }

    public EntityTaskInput(EntityList<E> entities, DataTransport params) {
        super(params);
        this.entities = entities;
    }

    public EntityList<E> getEntities() {
        return entities;
    }

    public void setEntities(EntityList<E> entities) {
        this.entities = entities;
    }

    public void putEntities(List<E> entities) {
        this.entities = new EntityList<>(entities);
    }

    public void putEntities(E... entities) {
        this.setEntities(new EntityList(entities));
    }

    /**
     * Hidden from Jackson so this convenience getter is not serialized as an extra property.
     */
    @Transient
    @JsonIgnore
    public E getEntity() {
        return getEntity(0);
    }

    @Transient
    @JsonIgnore
    public E fetchEntity() {
        return getEntity(0);
    }

    /**
     * Returns null when idx is at or past the size, e.g. index 0 of an empty list.
     */
    @Transient
    @JsonIgnore
    public E getEntity(int idx) {
        if (this.entities.size() <= idx) {
            return null;
        }
        return this.entities.get(idx);
    }

    @Transient
    @JsonIgnore
    public void putEntity(E entity) {
        addEntity(entity);
    }

    @Transient
    @JsonIgnore
    public void addEntity(E entity) {
        this.entities.add(entity);
    }

    @Transient
    @JsonIgnore
    public List<E> list() {
        return this.entities;
    }

    @Transient
    @JsonIgnore
    public E single() {
        return this.entities.get();
    }

    @Override
    @Transient
    @JsonIgnore
    public EntityList<E> getInputObject() {
        return this.entities;
    }
}
