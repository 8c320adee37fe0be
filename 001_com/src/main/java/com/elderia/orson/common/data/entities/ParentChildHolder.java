package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.io.Serializable;

/**
 * The default getParentChild returns null. The caller's context infers its generic return type,
 * with no check.
 */
public interface ParentChildHolder extends Serializable {

    @JsonIgnore
    @Transient
    default <P extends Entity, PC extends ParentChild<P>> PC getParentChild() {
        return null;
    }
}
