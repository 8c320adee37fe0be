/*
 * Task output carrying a list of entities along with the inherited status and error. The list
 * starts empty and is replaced by constructors, setEntities and putEntities. It grows through
 * addEntity and putEntity, and it is also the result object.
 */
package com.elderia.orson.common.transport.task.output;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.EntityList;

import java.beans.Transient;
import java.util.List;

public class EntityTaskOutput<E extends Entity> extends TaskOutput {

    /**
     * setEntities and the EntityList constructor keep the caller's list by reference;
     * putEntities(List) wraps the entities in a new EntityList.
     */
    private EntityList<E> entities = new EntityList<E>();

    public EntityTaskOutput() {

    }

    public EntityTaskOutput(E... entities) {
        this.entities = new EntityList<E>(entities);
    }

    public EntityTaskOutput(EntityList<E> entities) {
        this.entities = entities;
    }

    public EntityList<E> getEntities() {
        return entities;
    }

    public void putEntities(List<E> entities) {
        this.entities = new EntityList<E>(entities);
    }

    public void setEntities(EntityList<E> entities) {
        this.entities = entities;
    }

    public void putEntities(E... entities) {
        this.setEntities(new EntityList(entities));
    }

    @Transient
    @JsonIgnore
    public E fetchEntity() {
        return getEntity(0);
    }

    @Transient
    @JsonIgnore
    public E getEntity() {
        return getEntity(0);
    }

    /**
     * Returns null when idx is at or past the size, so getEntity on an empty output gives null.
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

    /**
     * Returns the live list, not a copy.
     */
    public List<E> list() {
        return this.entities;
    }

    public E single() {
        return this.entities.get();
    }

    @Override
    @Transient
    @JsonIgnore
    public EntityList<E> getResultObject() {
        return this.entities;
    }
}
