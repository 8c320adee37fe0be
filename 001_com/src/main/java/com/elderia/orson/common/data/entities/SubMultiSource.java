/*
 * Child entity that answers the MultiSource queries: each has method tests the matching getter,
 * and a source counts only when its reference carries a non-blank id. As shown, all four getters
 * return null, so every has method returns false unless a subclass overrides the getters.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.MultiSource;
import com.elderia.orson.common.data.enums.SystemFunction;

import java.beans.Transient;

import org.selnotia.baseutils.dto.DataValue;

/**
 * Subclass of {@link ChildEntity} that implements {@link MultiSource}.
 *
 * @see ChildEntity
 */
public class SubMultiSource extends ChildEntity implements MultiSource {
    public SubMultiSource() {
        super();
    }

    public SubMultiSource(String name) {
        super(name);
    }

    public SubMultiSource(String id, String name) {
        super(id, name);
    }

    public <E extends Entity> SubMultiSource(String id, String name, EntityReference<E> parent) {
        super(id, name, parent);
    }

    public <E extends Entity> SubMultiSource(EntityReference<E> parent) {
        super(parent);
    }

    @Override
    public Boolean hasValue() {
        return getValue() != null;
    }

    @Override
    public Boolean hasSystemFunction() {
        return getSystemFunction() != null;
    }

    /**
     * Whitespace-only ids count as absent: an id of "  " trims to empty, so the result is false.
     */
    @Override
    public Boolean hasSource() {
        return getSource() != null && getSource().getId() != null && !getSource().getId().trim().isEmpty();
    }

    @Override
    public Boolean hasSecondarySource() {
        return getSecondarySource() != null && getSecondarySource().getId() != null && !getSecondarySource().getId().trim().isEmpty();
    }

    @Override
    public <T> DataValue<T> getValue() {
        return null;
    }

    @Override
    public SystemFunction getSystemFunction() {
        return null;
    }

    @Override
    public <E extends Entity> EntityReference<E> getSource() {
        return null;
    }

    /**
     * Hidden from Jackson JSON and marked transient for bean tools, unlike the other three
     * getters.
     */
    @JsonIgnore
    @Transient
    @Override
    public <C extends Entity> EntityReference<C> getSecondarySource() {
        return null;
    }
}
