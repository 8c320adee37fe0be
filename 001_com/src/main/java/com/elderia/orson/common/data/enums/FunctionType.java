/*
 * Groups Functions constants into broad categories, with NONE for plain assignment.
 */
package com.elderia.orson.common.data.enums;

public enum FunctionType  {
	NONE,
	AGGREGATION,
	VALUE_FUNCTION,
	TRANSFORMATION,
	GENERATION,
	EXPRESSION,
	SYSTEM_FUNCTION;
	
}
