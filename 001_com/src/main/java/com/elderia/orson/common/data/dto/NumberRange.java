/*
 * A Range of numbers. Its setter accepts only values that RangeHelper treats as inside the bounds,
 * and its getter replaces a missing or out-of-range value with one that RangeHelper derives from
 * the bounds.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.util.RangeHelper;

import java.beans.Transient;

import org.selnotia.baseutils.dto.Range;

public class NumberRange extends Range<Number> {
	
	public NumberRange() {
	}
	
	public NumberRange(Number value) {
		super(value);
	}
	
	public NumberRange(Number minValue, Number maxValue) {
		super(minValue, maxValue);
	}
        
    @Override  
    public Number getValue() {
    	if(super.getValue() == null || !RangeHelper.isNumberinRange(super.getValue(), minValue, maxValue)){
    		// If that derivation throws, the trace is printed and the old value, possibly null, is
    		// returned.
    		try {
				setValue(RangeHelper.getNumberInRange(getMinValue(), getMaxValue(), 2));
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        return super.getValue();
    }

	@Override
	public void setValue(Number value) {
		if(RangeHelper.isNumberinRange(value, minValue, maxValue)){
			super.setValue(value);
		}
	}
        
    @JsonIgnore
    @Transient
    public void putValue(Number minValue, Number maxValue) {
    	// The bounds change without touching the value; the next getValue derives a new value if
    	// the old one no longer fits.
    	this.minValue = minValue;
    	this.maxValue = maxValue;
    }
	
}
