/*
 * A named entity placed under a project, with a free-text description. retrieveTopId returns its
 * own id.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;

public class Landscape extends ChildEntity {

    private static final long serialVersionUID = 7048829384520986517L;

    private String description;

    public Landscape() {
    }

    public Landscape(String name) {
        super(name);
    }

    public Landscape(String id, String name) {
        super(id, name);
    }

    public Landscape(String id, String name, EntityReference<Project> parent) {
        super(id, name, parent);
    }

    public Landscape(String name, EntityReference<Project> parent) {
        super(name, parent);
    }

    public Landscape(EntityReference<Project> parent) {
        super(parent);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns this entity's own id rather than one taken from its parent. The annotations keep it
     * out of JSON and bean properties.
     */
    @JsonIgnore
    @Transient
    public String retrieveTopId() {
        return this.getId();
    }
}
