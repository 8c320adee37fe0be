/*
 * A Date range that keeps its current value inside its bounds. setValue ignores null or
 * out-of-range dates. getValue replaces a missing or out-of-range value with one that
 * DateRangeHelper picks between the bounds.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.util.DateRangeHelper;

import java.beans.Transient;
import java.util.Date;

import org.selnotia.baseutils.dto.Range;

public class DateRange extends Range<Date> {

    public DateRange() {
    }

    public DateRange(Date value) {
        super(value);
    }

    public DateRange(Date minValue, Date maxValue) {
        super(minValue,maxValue);
    }

    @Override
    public Date getValue() {
        if(super.getValue() == null || !DateRangeHelper.isDateinRange(super.getValue(), minValue, maxValue)) { 
            try {
                setValue(DateRangeHelper.getDateInRange(getMinValue(), getMaxValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getValue();
    }

    @Override
    public void setValue(Date value) {
        if(value != null && DateRangeHelper.isDateinRange(value, minValue, maxValue)) {
            super.setValue(value);
        }
    }

    @JsonIgnore
    @Transient
    public void putValue(Date minValue, Date maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

}
