/*
 * Lists data aggregation choices with display descriptions; the names and descriptions match the
 * NONE and AGGREGATION entries in Functions.
 */
package com.elderia.orson.common.data.enums;

public enum DataFunctionType {
	ASSIGN("None / Assign"),
	SUM("Sum Elements"),
	COUNT("Count Elements"),
	FIRST("First Element"),
	LAST("Last Element"),
	MIN("Minimum / Smallest Element"),
	MAX("Maximum / Greatest Element"),
	AVG("Average / Medium Element");
	
	private String description;
	
	private DataFunctionType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
