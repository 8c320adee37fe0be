/*
 * Attaches a comparison operator to a DataValue, recording how the value is meant to be compared.
 * The operator defaults to EQUAL in every constructor that does not take one, including the
 * value-and-class form.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import org.selnotia.baseutils.dto.DataValue;

public class Criteria<T> extends DataValue<T> {

    private ComparisonOperator operator = ComparisonOperator.EQUAL;

    public Criteria() {

    }

    public Criteria(ComparisonOperator operator) {
        this.operator = operator;
    }

    public Criteria(T value) {
        super(value);
    }

    public Criteria(T value, ComparisonOperator operator) {
        super(value);
        this.operator = operator;
    }

    public Criteria(T value, Class<T> valueClass) {
        super(value, valueClass);
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public void setOperator(ComparisonOperator operator) {
        this.operator = operator;
    }
}
