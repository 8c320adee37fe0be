package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Entity;

import org.selnotia.baseutils.dto.DataClass;

/**
 * Typed pointer to an entity: its id, its name and the canonical name of its runtime class.
 */
public class Reference<E extends Entity> extends DataClass<E> {
    private String id;
    private String name;

    public Reference() {
        super();
    }

    public Reference(E entity, String id, String name) {
        super(entity.getClass().getCanonicalName());
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
