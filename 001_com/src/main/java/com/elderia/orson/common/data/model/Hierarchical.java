/*
 * A Serializable contract for where an object sits in a hierarchy. Each accessor is excluded from
 * Jackson output by JsonIgnore and marked Transient for java.beans.
 */
package com.elderia.orson.common.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.ChildEntity;

import java.beans.Transient;
import java.io.Serializable;

public interface Hierarchical extends Serializable {
    @JsonIgnore
    @Transient
    Boolean isChild();

    @JsonIgnore
    @Transient
    Boolean isTop();

    @JsonIgnore
    @Transient
    ChildEntity getChildEntity();

    @JsonIgnore
    @Transient
    String getProjectId();
}
