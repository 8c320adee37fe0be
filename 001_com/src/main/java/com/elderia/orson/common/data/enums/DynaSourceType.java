/*
 * Decides what kind of dynamic source a value or operand holds: a plain value, list, range, data
 * value, entity reference, function or undefined. Plain checks come first, and anything unusual is
 * serialized to JSON and classified by its field names.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.selnotia.baseutils.dto.DataRange;
import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.JSONUtils;

public enum DynaSourceType {
	VALUE,
	RANGE(DataRange.class),
	LIST(ArrayList.class),
	DATA_VALUE(DataValue.class),
	REFERENCE(EntityReference.class),
	FUNCTION,
	UNDEFINED;
	
	/**
	 * Set by the constructor only for constants backed by a concrete class; the setter changes it
	 * for every user of the constant.
	 */
	private Class<?> valueClass;
	
	DynaSourceType() {
	}

	DynaSourceType(final Class<?> valueClass) {
		this.valueClass = valueClass;
	}

	public Class<?> getValueClass() {
		return valueClass;
	}

	public void setValueClass(final Class<?> valueClass) {
		this.valueClass = valueClass;
	}

	/**
	 * A plain VALUE becomes FUNCTION when the operand carries an aggregation whose type is not
	 * NONE; every other result passes through unchanged.
	 */
	public static <T> DynaSourceType getDynaSourceType(final Operand<T> operand) {
		final DynaSourceType type = getDynaSourceType(operand.getValue());
		  if(type.equals(DynaSourceType.VALUE) && operand.getAggregation() != null && 
			  !operand.getAggregation().getType().equals(FunctionType.NONE)) {
			  return DynaSourceType.FUNCTION;
		  }
		return type;
	}

	/**
	 * Order of checks: null gives VALUE, any collection gives LIST, a JSON string is parsed, and a
	 * string naming a Functions constant such as "SUM" gives FUNCTION. Other strings and
	 * primitives give VALUE.
	 */
	public static <T> DynaSourceType getDynaSourceType(final T object) {
		if(object == null){
			return DynaSourceType.VALUE;
		}
		if(FormatUtils.isCollection(object)){
			return LIST;
		}
		try {
			final DataType dataType = DataType.getDataType(object);
			if(dataType.equals(DataType.NODE)){
				// This throw sends NODE values into the catch below, so they are classified by
				// their JSON fields like any value DataType rejects.
				throw new Exception("NOT A PRIMITIVE");
			}
			if(dataType.equals(DataType.STRING)){
				if(JSONUtils.isJSONValid(object)){
					return processJson(object);
				}else {
					try {
						// valueOf throws for any string that is not an exact constant name; the
						// swallowed exception lets such strings fall through to VALUE.
						final Functions function = Functions.valueOf(String.valueOf(object));
						if(FormatUtils.isValid(function)) return FUNCTION;
					}catch(Exception e) {				
					}
				}
			}
		} catch (Exception e) {
			return processJson(object);
		}
		return VALUE;
	}
	
	/**
	 * A single mapper is shared by all calls and is used only to read trees.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Field checks run in order, so {"minValue":0,"id":1,"className":"X"} gives RANGE, not
	 * REFERENCE. Only when no known key pair is present is each field name tried as a Functions
	 * constant.
	 */
	private static DynaSourceType processJson(final Object object) {
		
		JsonNode obj = null;
		
		try {
			obj = mapper.readTree(ClassLoadUtil.toJsonString(object));
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
		// A serialization or parse failure leaves obj null and ends as UNDEFINED.
		if(obj == null) return DynaSourceType.UNDEFINED;
		if(obj.has("minValue") || obj.has("maxValue")){
			return RANGE;
		}else if(obj.has("id") && obj.has("className")){
			return REFERENCE;
		}else if(obj.has("value") && obj.has("className")){
			return DATA_VALUE;
		}else {
			final Iterator<String> iter = obj.fieldNames();
			while(iter.hasNext()) {
				try {
					final Functions function = Functions.valueOf(iter.next());
					if(FormatUtils.isValid(function)) return FUNCTION;
				}catch(Exception e) {				
				}
			}
			return DynaSourceType.UNDEFINED;
		}
	}
	

}
