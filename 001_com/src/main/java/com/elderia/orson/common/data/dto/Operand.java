/*
 * A DynaElement that adds a math operator and an aggregation function, both defaulting to ASSIGN.
 * The element's type is kept derived: the constructors compute it from the source, and the setters
 * for aggregation, type, value and source recompute it from the whole operand through
 * DynaSourceType.getDynaSourceType. setOperator leaves the type untouched.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.DynaSourceType;
import com.elderia.orson.common.data.enums.Functions;
import com.elderia.orson.common.data.enums.MathOperator;

public class Operand<T> extends DynaElement<T> {

    private MathOperator operator = MathOperator.ASSIGN;
    private Functions aggregation = Functions.ASSIGN;

    public Operand() {
    }

    public Operand(T source) {
        super(source);
        this.putType(DynaSourceType.getDynaSourceType(source));
    }

    public Operand(MathOperator operator, T source) {
        super(source);
        this.operator = operator;
        this.putType(DynaSourceType.getDynaSourceType(source));
    }

    public Operand(MathOperator operator, T source, Functions aggregation) {
        super(source);
        this.operator = operator;
        this.aggregation = aggregation;
        this.putType(DynaSourceType.getDynaSourceType(source));
    }

    public Operand(T source, Functions aggregation) {
        super(source);
        this.aggregation = aggregation;
        this.putType(DynaSourceType.getDynaSourceType(source));
    }

    public MathOperator getOperator() {
        return operator;
    }

    public void setOperator(MathOperator operator) {
        this.operator = operator;
    }

    public Functions getAggregation() {
        return aggregation;
    }

    public void setAggregation(Functions aggregation) {
        this.aggregation = aggregation;
        // The derived type is written with putType; calling setType here would run the override
        // below again.
        super.putType(DynaSourceType.getDynaSourceType(this));
    }

    @Override
    public void setType(DynaSourceType type) {
        // The type passed in is stored first and then replaced by the one derived from the updated
        // operand, so an explicit type from the caller may not survive.
        super.setType(type);
        super.putType(DynaSourceType.getDynaSourceType(this));
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
        super.putType(DynaSourceType.getDynaSourceType(this));
    }

    @Override
    public void setSource(T value) {
        super.setSource(value);
        super.putType(DynaSourceType.getDynaSourceType(this));
    }

}
