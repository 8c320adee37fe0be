/*
 * Contract for a value that may come from a DataValue, a SystemFunction, a primary entity
 * reference or a secondary one, each getter paired with a Boolean has-method named for it.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.enums.SystemFunction;

import java.io.Serializable;

import org.selnotia.baseutils.dto.DataValue;

public interface MultiSource extends Serializable {
    Boolean hasValue();
    Boolean hasSystemFunction();
    Boolean hasSource();
    Boolean hasSecondarySource();

    <T> DataValue<T> getValue();
    SystemFunction getSystemFunction();
    <E extends Entity> EntityReference<E> getSource();
    <C extends Entity> EntityReference<C> getSecondarySource();
}
