package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.io.Serializable;

/**
 * Implemented by entities that report the class of their parent. getParentName derives the simple
 * name from that class.
 */
public interface ParentChild<E extends Entity> extends Serializable {

    @JsonIgnore
    @Transient
    Class<E> getParentClass();

    @JsonIgnore
    @Transient
    default String getParentName() {
        // Returns null when getParentClass does; for FilterRule this gives "FilterRuleSet".
        return this.getParentClass() != null ? this.getParentClass().getSimpleName() : null;
    }
}
