/*
 * Reads a whole file as UTF-8 text and binds it with Jackson to an instance of the requested
 * class. Each step catches and prints its own exception, so a failure in one step does not stop
 * the next.
 */
package org.selnotia.baseutils.config.loader;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class JsonLoader implements FileLoader {
	@Override
	public <C> C load(File source, Class<C> configClass) {
		C config = null;
		
		try {
			// If Jackson later fails to parse, this reflectively created default instance is what
			// the caller gets instead of null.
			config = ClassLoadUtil.getObject(configClass);
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		}
		
		// Fallback when the file cannot be read: Jackson then binds an empty JSON object.
		String json = "{}";
		try {
			json = FileUtils.readFileToString(source, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			config = mapper.readValue(json, configClass);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}
}
