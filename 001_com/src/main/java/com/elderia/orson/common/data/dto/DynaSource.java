/*
 * Contract for a value cargo that also reports the DynaSourceType describing how the value is
 * held.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.DynaSourceType;

import org.selnotia.baseutils.dto.DTOCargo;

public interface DynaSource<T> extends DTOCargo<T> {
    T getValue();
    DynaSourceType getType();
}
