/*
 * Holds the textual join words and the code-style symbols for logical AND and OR.
 */
package com.elderia.orson.common.data.enums;

public enum JoinOperators {
	
	AND(" AND ", " && "),
	OR(" OR ", " || ");
	
	private String join = null;
	private String operator = null;
	
	/**
	 * The values are padded with spaces so callers can concatenate them directly, e.g. "a" +
	 * AND.getJoin() + "b" gives "a AND b".
	 */
	private JoinOperators(String join, String operator) {
		
		setJoin(join);
		setOperator(operator);
		
	}
	
	public final String getJoin() {
		return join;
	}
	
	private final void setJoin(String join) {
		this.join = join;
	}
	
	public final String getOperator() {
		return operator;
	}
	
	private final void setOperator(String operator) {
		this.operator = operator;
	}

}
