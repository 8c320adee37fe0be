/*
 * Extends DataRange with a name and a comparison operator that defaults to EQUAL. One object can
 * carry either a named single value or a minimum and maximum bound.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import org.selnotia.baseutils.dto.DataRange;

public class DataCarrier<T> extends DataRange<T> {

    private String name;

    private ComparisonOperator operator = ComparisonOperator.EQUAL;


    public DataCarrier() {
    }

    public DataCarrier(String name) {
        this.name = name;
    }

    public DataCarrier(String name, T value) {
        super(value);
        this.name = name;
    }

    public DataCarrier(String name, T value, ComparisonOperator operator) {
        super(value);
        this.name = name;
        this.operator = operator;
    }

    /**
     * Sets the inherited minValue and maxValue fields directly instead of passing a single value
     * up. For example, DataCarrier("age", 18, 65, op) carries bounds 18 and 65 with the given
     * operator.
     */
    public DataCarrier(String name, T minValue, T maxValue, ComparisonOperator operator) {
        this.name = name;
        this.operator = operator;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Leaves the name null and the operator at EQUAL.
     */
    public DataCarrier(T value) {
        super(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public void setOperator(ComparisonOperator operator) {
        this.operator = operator;
    }
}
