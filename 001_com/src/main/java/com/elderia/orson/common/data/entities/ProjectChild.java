/*
 * Fixes Project as the parent class for every entity that implements this interface.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public interface ProjectChild extends ParentChild<Project> {

    @Override
    @JsonIgnore
    @Transient
    default Class<Project> getParentClass() {
        return Project.class;
    }
}
