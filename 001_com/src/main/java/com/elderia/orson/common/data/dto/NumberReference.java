/*
 * An Operand that also carries an integer base, which defaults to 1 and is stored without checks.
 * Every constructor defers to the matching Operand constructor, so the type is derived from the
 * source in the same way.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.Functions;
import com.elderia.orson.common.data.enums.MathOperator;

public class NumberReference<T> extends Operand<T>{
	
	private Integer base = 1;
	
	public NumberReference() {
	}
	
	public NumberReference(T source) {
		super(source);
	}
	
	public NumberReference(MathOperator operator, T source) {
		super(operator, source);
	}
	
	public NumberReference(MathOperator operator, T source, Functions aggregation) {
		super(operator, source, aggregation);
	}
	
	public NumberReference(T source, Functions aggregation) {
		super(source, aggregation);
	}
	
	public Integer getBase() {
		return base;
	}
	
	public void setBase(Integer base) {
		this.base = base;
	}

	public Boolean hasValue() {
		return this.getValue() != null;
	}

	
}
