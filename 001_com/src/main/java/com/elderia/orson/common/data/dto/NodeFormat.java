/*
 * Format for NODE data whose values are Schema objects; every constructor fixes the data type to
 * NODE, and the no-argument one also sets the value type to VALUE, while the others take it from
 * the caller.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

public class NodeFormat extends Format<Schema> {
	
	public NodeFormat(){
		super(DataType.NODE);
		this.setValueType(ValueType.VALUE);
	}
	
	public NodeFormat(ValueType valueType) {
		super(DataType.NODE, valueType);
	}
	
	public NodeFormat(ValueType valueType, String className, String pattern, Schema defaultValue, Schema...options){
		super(DataType.NODE, valueType, className, pattern, defaultValue, options);
	}
	
	public NodeFormat(ValueType valueType, String className){
		super(DataType.NODE, valueType, className);
	}
}
