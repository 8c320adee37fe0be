/*
 * Gives a MultiSource base in which every getter returns null, so each has check returns false.
 * The has checks call the getters, so a subclass changes them just by overriding a getter.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.enums.SystemFunction;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.DataValue;

public class BaseMultiSourceDTO extends BaseDTO implements MultiSource {

    @Override
    public Boolean hasValue() {
        return getValue() != null;
    }

    @Override
    public Boolean hasSystemFunction() {
        return getSystemFunction() != null;
    }

    @Override
    public Boolean hasSource() {
        // A source counts only if it has a non-null id that is not blank after trimming. For
        // example, an id of "  " gives false. hasSecondarySource applies the same rule.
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

    @Override
    @JsonIgnore
    @Transient
    public <C extends Entity> EntityReference<C> getSecondarySource() {
        return null;
    }
}
