/*
 * Decides with Jackson whether a value has the shape of a range object, meaning two or three
 * fields that include minValue and maxValue, each null, numeric or textual. Plain objects are
 * first serialized to JSON and read back as a tree, so any bean with those two properties
 * qualifies.
 */
package com.elderia.orson.common.data.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;

public class RangeMatcher {
	private final static String[] FIELDS = new String[]{"minValue","maxValue"};
	private static ObjectMapper mapper = new ObjectMapper(); 
	
	public static Boolean match(JsonNode obj) throws Exception{
		// The size check admits only nodes with two or three entries. Once check becomes false,
		// every later field test is skipped.
		boolean check = obj.size()>1 && obj.size()<4;
		for (String field : FIELDS) {
			if(check && !isRangeValue(obj, field, check)){
				check = false;
			}
		}

		return check;
	}

	public static Boolean match(Object obj) throws Exception{
		return RangeMatcher.match(mapper.readTree(mapper.writeValueAsString(obj)));
	}

	public static boolean isRangeValue(JsonNode obj,String field,boolean check){
		if(check && !obj.has(field)){
			check = false;
		}
		if(check && !obj.get(field).isNull() && !obj.get(field).isNumber() && !obj.get(field).isTextual()){
			check = false;
		}
		return check;

	}

	public static JsonNodeType getType(Object obj) throws Exception{
		return getType(mapper.readTree(mapper.writeValueAsString(obj)));
	}

	/**
	 * For a range, this returns the type of the first non-null bound, checking minValue before
	 * maxValue. If both bounds are null it ends with NULL from maxValue. Any other node reports
	 * its own node type.
	 */
	public static JsonNodeType getType(JsonNode obj) throws Exception{
		JsonNodeType type =JsonNodeType.MISSING;
		if(RangeMatcher.match(obj)){
			for (String field : FIELDS) {
				type = obj.get(field).getNodeType();
				if(type != JsonNodeType.NULL && type != JsonNodeType.MISSING){
					return type;
				}
			}
		}else{
			type = obj.getNodeType();
		}

		return type;
	}
}
