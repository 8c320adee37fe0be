/*
 * Locates JSON files on disk, loads them as org.json objects, serializes objects with Jackson and
 * rewrites route paths. File lookups go through getFilePath, which falls back to a src/main
 * subdirectory of the working directory when the given path does not exist.
 * retriveMappingDescriptor and getConfigFiles are built on that lookup. getInnerJsonElement walks
 * a JSON tree and collects the last path segment of the reference strings found under a given key.
 */
package com.elderia.orson.api.rest.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.util.ObjectMapperFactory;
import org.selnotia.baseutils.util.Path;

public class JsonFileUtil implements ConstKeys {
	
	/**
	 * Shared by every call on this class; dataToJson turns indentation on, and it stays on for
	 * later writes through this field.
	 */
	private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();  

    public static String dataToJson(Object data) {
		try {
			mapper.enable(SerializationFeature.INDENT_OUTPUT);
			StringWriter sw = new StringWriter();
			mapper.writeValue(sw, data);
			return sw.toString();
		} catch (IOException e) {
			throw new RuntimeException("IOEXception while mapping object (" + data + ") to JSON");
		}
	} 
    
	public static JSONObject retriveMappingDescriptor(String basePath, String mappingDescriptorFileName) {
		File file = getFilePath(new Path(basePath, mappingDescriptorFileName).toString());
		return convertFileToJSONObject(file);
	}

	public static JSONObject convertFileToJSONObject(File file) {
		JSONObject jsonObject = null;
		// A missing or unreadable file and an empty file all give null instead of a parse error;
		// malformed text still makes the JSONObject constructor throw.
		String jsonTxt = retrieveFileContentAsTest(file);
		if (jsonTxt != null && !jsonTxt.isEmpty()) {
			jsonObject = new JSONObject(jsonTxt);
		}
		return jsonObject;
	}

	/**
	 * Returns null if the file does not exist or reading fails; the bytes are decoded as UTF-8.
	 */
	public static String retrieveFileContentAsTest(File file) {
		String jsonTxt = null;
		if (file.exists()) {
			try (InputStream inputStream = new FileInputStream(file)) {
				jsonTxt = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonTxt;
	}

	public static File[] getConfigFiles(String directory) {

		File routerFiles[] = new File[0];
		File filePath = getFilePath(directory);
		// When neither the path nor its src/main fallback exists, the empty array is returned; the
		// filter matches only names ending in lowercase .json.
		if (filePath != null && filePath.exists()) {

			routerFiles = filePath.listFiles((dir, name) -> name.endsWith(".json"));
		}
		return routerFiles;
	}

	public static File getFilePath(String directory) {
		// For example, "config" resolves to <cwd>/config when that exists, and otherwise to
		// <cwd>/src/main/config, which is returned even if it does not exist.
		if (FileUtils.getFile(FileUtils.getFile(directory).getAbsolutePath()) != null
				&& FileUtils.getFile(FileUtils.getFile(directory).getAbsolutePath()).exists()) {
			return FileUtils.getFile(directory).getAbsoluteFile();
		} else {
			return FileUtils.getFile("src/main", directory).getAbsoluteFile();
		}
	}

	public static String normalize(String pathParam) {
		String[] params = getPartPath(pathParam);
		String paramName;
		Path newPath = new Path();
		// For example, "/users/:id" yields the segments "users" and "{id}". A segment "x:y"
		// becomes "{y}", a lone ":" stays as it is, and empty segments from leading or doubled
		// slashes are dropped.
		for (int i = 0; i < params.length; i++) {
			if (!params[i].isEmpty()) {
				paramName = getParamName(params[i]);
				if (!paramName.isEmpty()) {
					newPath.add(insertBetweenBrackets(paramName));
				} else {
					newPath.add(params[i]);
				}
			}
		}
		// split drops the trailing empty segment, so the trailing slash is added back here.
		if (pathParam.endsWith("/")) {
			newPath = newPath.add("/");
		}
		return newPath.toString();
	}

	private static String[] getPartPath(String key) {
		return key.split("/");
	}

	public static String getParamName(String pathSegment) {
		int idx = pathSegment.indexOf(":");
		if (idx < 0) {
			return "";
		}
		return pathSegment.substring(idx + 1);
	}

	private static String insertBetweenBrackets(String pathParam) {
		return !pathParam.isEmpty() ? new StringBuilder("{").append(pathParam).append("}").toString() : "";
	}

	public static String getLastNamePart(String name) {
		int idx=name.lastIndexOf(".");
		// With no dot, idx is -1 and the whole name comes back: "a.b.C" gives "C", and "C" gives
		// "C".
		return name.substring(idx+1);

	}
	
	public static Set<String> getInnerJsonElement(JSONObject paths, String innerElement) {
		String[] otherDTOList={"ObjectReference", "ScenarioStep", "DataBlockReference", "AttributeValue", "DeterminingAttributeReference", "DeterminingValueReference", "DataBlockReference", "DataViewReference", "GenericClass", "NumberReference"};
		Set<String> refElements=new HashSet<>(Arrays.asList(otherDTOList));
		Set<String> keysets=paths.keySet();
		// Each top-level value must be a JSON object, or getJSONObject throws. Only the text after
		// the last slash is kept, so "#/definitions/Foo" adds "Foo".
		for(String key: keysets){
			String refElement=retrieveRefElements(paths.getJSONObject(key), innerElement);
			if (refElement !=null && !refElement.isEmpty()) {
				refElements.add(refElement.substring(refElement.lastIndexOf('/')+1));
			}
		}
		return refElements;
	}
	
	/**
	 * Arrays are skipped, and the search returns the first match found depth-first among nested
	 * objects. Later siblings are searched when a branch yields null. A non-string value under
	 * element makes getString throw.
	 */
	private static String retrieveRefElements(JSONObject allExistingPaths, String element) {
			Set<String> keysets=allExistingPaths.keySet();
			for(String key: keysets){
				Object object = allExistingPaths.get(key);
				if (object instanceof JSONArray) {
				    continue;
				} else if (object instanceof JSONObject) {
				    JSONObject path = (JSONObject) object;
				    // A key equal to element directly on allExistingPaths is never read; only
				    // nested objects are tested with has.
				    if (!path.has(element)) {
				    	String found = retrieveRefElements(path, element);
				    	if (found != null) {
				    		return found;
				    	}
				    }
				    else {
				    	return path.getString(element);
				    }			    
				}
			}
			return null;
		}	
}
