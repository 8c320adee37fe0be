/*
 * Holds either a single value or a min/max range of T and tags it with a DynaSourceType saying
 * which. The one-value constructor and setValue derive the tag from the value through
 * DynaSourceType.getDynaSourceType, while the two-value constructor tags it RANGE; setType and
 * putType decide what happens when no tag is given.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DynaSourceType;

import java.beans.Transient;

import org.selnotia.baseutils.dto.DataRange;

public class DynaElement<T> extends DataRange<T> implements DynaSource<T> {
    private DynaSourceType type = DynaSourceType.VALUE;

    public DynaElement() { }
    public DynaElement(T value) {
        super(value);
        this.setType(DynaSourceType.getDynaSourceType(value));
    }
    public DynaElement(T minValue, T maxValue) {
        super(minValue, maxValue);
        this.setType(DynaSourceType.RANGE);
    }

    @Override
    public T getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
        this.setType(DynaSourceType.getDynaSourceType(value));
    }

    @Override
    public DynaSourceType getType() {
        return type;
    }
    /**
     * A null type is first stored as VALUE by putType; if a value is present, that fallback is
     * then replaced by the type derived from the value.
     */
    public void setType(DynaSourceType type) {
        this.putType(type);
        if(type == null && this.getValue() != null) {
            this.type = DynaSourceType.getDynaSourceType(this.getValue());
        }
    }

    @JsonIgnore
    @Transient
    public void setSource(T value) {
        this.setValue(value);
    }

    @JsonIgnore
    @Transient
    public void putType(DynaSourceType type) {
        this.type = (type != null ? type : DynaSourceType.VALUE);
    }
}
