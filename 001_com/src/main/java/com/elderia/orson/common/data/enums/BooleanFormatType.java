/*
 * Maps each boolean format style to its pair of true/false strings and renders a Boolean through a
 * FormatModifierType.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

public enum BooleanFormatType {
	BOOLEAN(Boolean.TRUE.toString(), Boolean.FALSE.toString()), 
	NUMBER(String.valueOf(1), String.valueOf(0)), 
	CHAR("y", "n"),
	WORD("yes", "no");

	private String trueValue;
	private String falseValue;

	private BooleanFormatType() {
	}

	private BooleanFormatType(String trueValue, String falseValue) {
		this.trueValue = trueValue;
		this.falseValue = falseValue;
	}

	public String getTrueValue() {
		return trueValue;
	}

	public String getFalseValue() {
		return falseValue;
	}
	
	/**
	 * Matches only a String equal to a constant's exact name, such as "CHAR"; null, lowercase or
	 * unknown input falls back to BOOLEAN.
	 */
	public static <T> BooleanFormatType getType(final T pattern) {
		for(BooleanFormatType type:values()) {
			if(type.name().equals(pattern)) return type;
		}
		return BooleanFormatType.BOOLEAN;
	}

	@JsonIgnore
	@Transient
	public String format(final Boolean value, final FormatModifierType type) {
		// For example, WORD with true picks "yes", and the modifier then shapes that text.
		return value ? type.modify(getTrueValue()) : type.modify(getFalseValue());
	}

}
