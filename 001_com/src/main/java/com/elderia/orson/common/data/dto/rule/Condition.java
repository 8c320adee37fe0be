package com.elderia.orson.common.data.dto.rule;

import com.elderia.orson.common.data.dto.DataValueList;
import com.elderia.orson.common.data.enums.ComparisonOperator;

/**
 * Condition object containing a comparison operator as well as a value list.
 *
 * @param <T> the type of the values.
 */
@SuppressWarnings("rawtypes")
public class Condition<T> extends DataValueList<T> {

    /**
     * The serialized form stays compatible only while this value is unchanged.
     */
    private static final long serialVersionUID = 4534792540113854443L;

    /**
     * A Condition built without an explicit operator compares for equality.
     */
    private ComparisonOperator operator = ComparisonOperator.EQUAL;

    /**
     * Default constructor.
     */
    public Condition() {
    }

    /**
     * Constructor based on another condition object.
     *
     * @param condition the other condition object.
     */
    public Condition(Condition condition) {
        // Copies data type, operator and values; the value objects themselves are added by
        // reference, not cloned.
        this.setDataType(condition.getDataType());
        this.setOperator(condition.getOperator());
        this.getValues().addAll(condition.getValues());
    }

    /**
     * Gets the comparison operator to be used during the filter evaluation.
     *
     * @return the comparison operator to be used during the filter evaluation.
     */
    public ComparisonOperator getOperator() {
        return this.operator;
    }

    /**
     * Sets the comparison operator to be used during the filter evaluation.
     *
     * @param operator the comparison operator to be used during the filter evaluation.
     */
    public void setOperator(ComparisonOperator operator) {
        this.operator = operator;
    }
}
