/*
 * Defines a data flow entity whose parent is the Project it hangs under, set through ChildEntity.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;

/**
 * A data flow under a Project.
 */
public class DataFlow extends ChildEntity implements ProjectChild {

    private static final long serialVersionUID = -6021359386458017421L;

    public DataFlow() {
    }

    public DataFlow(String name) {
        super(name);
    }

    public DataFlow(String id, String name) {
        super(id, name);
    }

    public DataFlow(String name, EntityReference<Project> parent) {
        super(name, parent);
    }

    /**
     * Returns the flow itself, since a DataFlow is its own ProjectChild. JsonIgnore and Transient
     * keep this derived value out of JSON and bean property handling.
     */
    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }
}
