package org.selnotia.baseutils.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.selnotia.baseutils.dto.DynaMap;

/**
 * The Class JSONUtils.
 */
public class JSONUtils {

	/**
	 * This mapper is shared by every method here, so feature changes made on it affect all later
	 * calls.
	 */
	private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

	private JSONUtils() {

	}

	/**
	 * Bind string to JsonNode.
	 *
	 * @param srcObject the object
	 * @return the json node
	 * @throws Exception the exception
	 */
	public static JsonNode bindToNode(final Object srcObject) throws Exception {
		// Round-trips through JSON text so the tree reflects this mapper's serialization settings.
		final String src = mapper.writeValueAsString(srcObject);
		return mapper.readTree(src);
	}

	/**
	 * Converts an XML String to an indented JSON String.
	 *
	 * @param XMLString the XML string
	 * @return the JSON string, or null if it cannot be written
	 */
	public static String toJSONString(final String XMLString) {

		try {
			// Enabling indentation changes the shared mapper, so later writes through it, such as
			// in bindToNode, are indented too.
			JSONUtils.mapper.enable(SerializationFeature.INDENT_OUTPUT);
			JSONObject xmlJSONObj = toJSONObject(XMLString);
			return JSONUtils.mapper.writeValueAsString(xmlJSONObj);
		} catch (JsonProcessingException e) {
			InternalLogger.error(JSONUtils.class, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Converts an XML String to a JSONObject.
	 *
	 * @param XMLString the XML string
	 * @return the JSON object, or null if it cannot be parsed
	 */
	public static JSONObject toJSONObject(final String XMLString) {
		try {
			 // Malformed XML is logged and null is returned.
			 return XML.toJSONObject(XMLString);
		} catch (JSONException e) {
			InternalLogger.error(JSONUtils.class, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * To map.
	 *
	 * @param source the source
	 * @return the Map containing key and value cast to the requested type
	 * @throws ClassNotFoundException the class not found exception
	 */
	public static DynaMap jsonToMap(final JsonElement source) throws ClassNotFoundException {
		return toMap(source);
	}

	/**
	 * To map.
	 *
	 * @param object the object
	 * @return the dyna map
	 * @throws ClassNotFoundException the class not found exception
	 */
	public static DynaMap toMap(final JsonElement object) throws ClassNotFoundException {
		// Goes through JSON text and ClassLoadUtil.bindString; the element must be non-null.
		return ClassLoadUtil.bindString(object.toString(), DynaMap.class);
	}

	/**
	 * To map.
	 *
	 * @param object the object
	 * @return the dyna map
	 * @throws ClassNotFoundException the class not found exception
	 */
	public static DynaMap toMap(final JSONObject object) throws ClassNotFoundException {
		return ClassLoadUtil.bindString(object.toString(), DynaMap.class);
	}

	/**
	 * To list.
	 *
	 * @param array the array
	 * @return the list
	 * @throws ClassNotFoundException the class not found exception
	 */
	@SuppressWarnings("rawtypes")
	public static List toList(final JSONArray array) throws ClassNotFoundException {
		return ClassLoadUtil.bindStringList(array.toString(), Object.class);
	}

	/**
	 * To list.
	 *
	 * @param <T>         the generic type
	 * @param array       the array
	 * @param objectClass the object class
	 * @return the list
	 * @throws ClassNotFoundException the class not found exception
	 */
	public static <T> List<T> toList(final JSONArray array, final Class<T> objectClass) throws ClassNotFoundException {
		return ClassLoadUtil.bindStringList(array.toString(), objectClass);
	}

	/**
	 * Checks if the input Object is a valid JSON.
	 *
	 * @param object the object
	 * @return true if the input Object is a valid JSON object
	 */
	public static boolean isJSONValid(final Object object) {
		// Null, blank and "null" values are false without any parsing.
		return FormatUtils.isValid(object) && isJSONValid(String.valueOf(object));
	}

	/**
	 * Checks if is JSON valid.
	 *
	 * @param jsonInString the json in string
	 * @return true, if is JSON valid
	 */
	public static boolean isJSONValid(String jsonInString) {
		try {
			// The cheap bracket check runs first and admits only objects and arrays, so scalars
			// like "1" are false, and so is text with leading whitespace such as " {}".
			if (!(isJSONObject(jsonInString) || isJSONArray(jsonInString))) {
				return false;
			}
			// Parsing confirms the whole text is JSON; Jackson parse errors are IOExceptions and
			// give false.
			mapper.readTree(jsonInString);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Checks if is JSON object.
	 *
	 * @param jsonString the json string
	 * @return true, if is JSON object
	 */
	public static boolean isJSONObject(final String jsonString) {
		// The argument must be non-null.
		return (jsonString.startsWith("{")) && (jsonString.endsWith("}"));
	}

	/**
	 * Checks if is JSON array.
	 *
	 * @param jsonString the json string
	 * @return true, if is JSON array
	 */
	public static boolean isJSONArray(final String jsonString) {
		return (jsonString.startsWith("[")) && (jsonString.endsWith("]"));
	}

}
