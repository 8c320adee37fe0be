/*
 * Classifies JSON text, a key inside a JSONObject, a Jackson tree or any object as array, object
 * or primitive.
 */
package com.elderia.orson.common.data.enums;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public enum JSONType {
	ARRAY,
	OBJECT,
	PRIMITIVE;
	
	/**
	 * Reads only the first JSON value: "[1]" gives ARRAY, "{}" gives OBJECT, and numbers, booleans
	 * and empty input give PRIMITIVE.
	 */
	public static JSONType getJSONType(String json) {
		if(json == null || json.isEmpty()) return PRIMITIVE;
		Object obj=new JSONTokener(json).nextValue();
		if(obj instanceof JSONObject){
			return OBJECT;
		}else if(obj instanceof JSONArray){
			return ARRAY;
		}else{
			return PRIMITIVE;
		}
	}
	
	/**
	 * Turns the entry back into text and parses it again, so a nested object gives OBJECT.
	 */
	public static JSONType getJSONType(JSONObject json, String key) {
		return getJSONType(json.get(key).toString());
	}	
	
	/**
	 * Serializes the object with Jackson and reads it back as a tree; null input returns null
	 * instead of a type.
	 */
	public static JSONType getJSONType(Object obj) throws Exception {
		if(obj == null) return null;
		ObjectMapper mapper = new ObjectMapper();
		return getJSONType(mapper.readTree(mapper.writeValueAsString(obj)));
	}	
	
	/**
	 * Node types without a case, such as NULL or MISSING, return null.
	 */
	public static JSONType getJSONType(JsonNode obj) throws Exception {
		JSONType type = null;
		switch(obj.getNodeType()) {
		case ARRAY:
			type = ARRAY;break;
		case BINARY:
			type = PRIMITIVE;break;
		case BOOLEAN:
			type = PRIMITIVE;break;
		case NUMBER:
			type = PRIMITIVE;break;
		case OBJECT:
			type = OBJECT;break;
		case POJO:
			type = OBJECT;break;
		case STRING:
			type = PRIMITIVE;break;
		default:
			break;
		}
		return type;
	}	
}
