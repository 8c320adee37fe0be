package org.selnotia.baseutils.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * Converting json to object and object to json.
 */
public class JsonFileUtil {

	private static final String EMPTY_OBJECT = "{}";

	private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
	
	private JsonFileUtil() {
		
	}

	/**
	 * Data to json.
	 *
	 * @param data the data
	 * @return the string
	 */
	public static String dataToJson(final Object data) {
		try {
			// Enabling indentation changes the shared mapper for every later write through it.
			JsonFileUtil.mapper.enable(SerializationFeature.INDENT_OUTPUT);
			return JsonFileUtil.mapper.writeValueAsString(data);
		} catch (final IOException e) {
			InternalLogger.log(JsonFileUtil.class, "IOEXception while mapping object to JSON", data);
		}
		// On failure callers still get parseable JSON: an empty object.
		return EMPTY_OBJECT;
	}

	/**
	 * Read json.
	 *
	 * @param basePath the base path
	 * @param mappingDescriptorFileName the mapping descriptor file name
	 * @return the JSON object
	 */
	public static JSONObject  readJson(final String basePath, final String mappingDescriptorFileName) {
		// The base path and the file name are joined as path elements.
		final File file = FileUtils.getFile(basePath, mappingDescriptorFileName);
		return readJson(file);
	}	
	
	/**
	 * Read json.
	 *
	 * @param file the file
	 * @return the JSON object, empty if the file cannot be read
	 */
	private static JSONObject readJson(final File file)  {	
		
		// Starts empty so a read failure returns an empty object instead of null.
		JSONObject json = new JSONObject();

		try {
			// Reads the file as UTF-8.
			String source = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
			// Malformed text throws JSONException, which is not caught here and reaches the
			// caller.
			json = new JSONObject(source);

		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return json;
		
	}
	
}
