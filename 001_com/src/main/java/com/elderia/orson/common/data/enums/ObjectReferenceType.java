/*
 * Lists where a referenced object sits, either final or inner, and whether it is an object,
 * collection or map.
 */
package com.elderia.orson.common.data.enums;

public enum ObjectReferenceType {	
	FINAL_OBJECT,
	FINAL_COLLECTION,
	FINAL_MAP,
	INNER_OBJECT,
	INNER_COLLECTION,
	INNER_MAP;

}
