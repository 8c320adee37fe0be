/*
 * Lists every function the code recognizes, each with a description and a FunctionType category.
 * DynaSourceType matches strings and JSON field names against these constant names with valueOf,
 * so renaming a constant changes which inputs are treated as functions.
 */
package com.elderia.orson.common.data.enums;

public enum Functions {
	/**
	 * ASSIGN is the only NONE entry, marking a plain assignment with no function applied.
	 */
	ASSIGN("None / Assign", FunctionType.NONE),	
	SUM("Sum Elements", FunctionType.AGGREGATION),
	COUNT("Count Elements", FunctionType.AGGREGATION),
	FIRST("First Element", FunctionType.AGGREGATION),
	LAST("Last Element", FunctionType.AGGREGATION),
	MIN("Minimum / Smallest Element", FunctionType.AGGREGATION),
	MAX("Maximum / Greatest Element", FunctionType.AGGREGATION),
	AVG("Average / Medium Element", FunctionType.AGGREGATION),
	
	RANDOM("Random element", FunctionType.TRANSFORMATION),
	ROUND("Round element", FunctionType.TRANSFORMATION),
	
	FORMAT("Format element", FunctionType.GENERATION),
	ACCOUNT_NUMBER("Generate Account Number", FunctionType.GENERATION),
		
	/**
	 * Entries from here to SYSTIMESTAMP are SYSTEM_FUNCTION, values that come from the running
	 * process rather than from the data.
	 */
	PRIMARY_INDEX("Primary row number being processed", FunctionType.SYSTEM_FUNCTION),
    PRIMARY_SIZE("Primary total row count", FunctionType.SYSTEM_FUNCTION),
	SEQUENCE_INDEX("sequence container index", FunctionType.SYSTEM_FUNCTION),
	/**
	 * Name-based lookups must use this exact spelling, "SEQUEMCE_SIZE".
	 */
	SEQUEMCE_SIZE("sequence general size", FunctionType.SYSTEM_FUNCTION),	
	SEQUENCE_ROWNUMBER("sequence generated Row Index", FunctionType.SYSTEM_FUNCTION),
	GLOBAL_ROWNUMBER("global generated Row Index", FunctionType.SYSTEM_FUNCTION),
	STEPACTION_INDEX("StepAction generated Row Index", FunctionType.SYSTEM_FUNCTION),
	STEPACTION_SIZE("StepAction total generated Row Size", FunctionType.SYSTEM_FUNCTION),
	SYSDATE("System Date", FunctionType.SYSTEM_FUNCTION),
	SYSTIMESTAMP("System Timestamp", FunctionType.SYSTEM_FUNCTION),	
		
	DEFAULT_VALUE("Default Value", FunctionType.VALUE_FUNCTION),
	NULL_VALUE("Null value", FunctionType.VALUE_FUNCTION),
	BLANK_VALUE("Blank Value", FunctionType.VALUE_FUNCTION);
	
	private String description;
	/**
	 * The AGGREGATION default applies only through the one-argument constructor; every constant
	 * listed here passes its type explicitly.
	 */
	private FunctionType type = FunctionType.AGGREGATION;
	
	private Functions(final String description, final FunctionType type) {
		this.description = description;
		this.type = type;
	}
	
	private Functions(final String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public FunctionType getType() {
		return type;
	}

}
