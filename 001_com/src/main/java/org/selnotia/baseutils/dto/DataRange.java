/*
 * Extends DataValue with optional lower and upper bounds. The inherited class name follows
 * whichever bound most recently received a non-null value.
 */
package org.selnotia.baseutils.dto;

public class DataRange<T> extends DataValue<T> {
    protected T minValue;
    protected T maxValue;

    public DataRange() {
        super();
    }

    public DataRange(T value) {
        super(value);
    }

    /**
     * The class name comes from minValue when it is present and otherwise from maxValue. With both
     * bounds null it stays unset, and the single inherited value is left null.
     */
    public DataRange(T minValue, T maxValue) {
        super();
        this.minValue = minValue;
        this.maxValue = maxValue;

        if (minValue != null) {
            setClassName(minValue.getClass().getCanonicalName());

        } else if (maxValue != null) {
            setClassName(maxValue.getClass().getCanonicalName());
        }
    }

    public T getMinValue() {
        return minValue;
    }

    public void setMinValue(T minValue) {
        this.minValue = minValue;
        if (minValue != null) {
            setClassName(minValue.getClass().getCanonicalName());
        }
    }

    public T getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(T maxValue) {
        this.maxValue = maxValue;
        if (maxValue != null) {
            setClassName(maxValue.getClass().getCanonicalName());
        }
    }



}
