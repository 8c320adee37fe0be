/*
 * Converts a Jackson node's JsonNodeType to the constant of the same name.
 */
package org.selnotia.baseutils.enums;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The kind of a JSON node. A null node gives null.
 */
public enum JSONDataType {
	STRING, NUMBER, BOOLEAN, OBJECT, ARRAY, NULL, BINARY, MISSING, POJO;

	public static JSONDataType getJSONDataType(JsonNode node) {
		if (node == null) {
			return null;
		}
		switch (node.getNodeType()) {
			case STRING:
				return STRING;
			case NUMBER:
				return NUMBER;
			case BOOLEAN:
				return BOOLEAN;
			case OBJECT:
				return OBJECT;
			case ARRAY:
				return ARRAY;
			case NULL:
				return NULL;
			case BINARY:
				return BINARY;
			case POJO:
				return POJO;
			// JsonNodeType.MISSING is the only constant not listed above, so it lands here and
			// gives MISSING.
			default:
				return MISSING;
		}
	}
}
