/*
 * Maps arithmetic operators to their symbols and looks an operator up by its symbol.
 */
package com.elderia.orson.common.data.enums;

public enum MathOperator {
	ASSIGN("="),
	ADD("+"),
	SUBTRACT("-"),
	MULTIPLY("*"),
	DIVIDE("/"),
	POWER("^n"),
	SQUARE("^2"),
	PERCENTAGE("%"),
	ROUND("round");
	
	private String symbol = null; 
	
	private MathOperator() {
	}

	private MathOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
	
	/**
	 * Matching ignores case, so "ROUND" finds ROUND; an unknown or null sign gives null.
	 */
	public static MathOperator getMathOperator(final String sign) {
		for(MathOperator operator:values()){
			if(operator.getSymbol() != null && operator.getSymbol().equalsIgnoreCase(sign)) return operator;
		}
		return null;
	}
	
	/**
	 * True exactly when getMathOperator finds a match.
	 */
	public static Boolean isOperator(final String sign) {
		return getMathOperator(sign) != null;
	}
	
}
