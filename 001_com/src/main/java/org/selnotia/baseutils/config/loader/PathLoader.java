/*
 * Treats the given File as a directory and reads the fixed MAIN file inside it, binding its
 * content as JSON to the requested class, with the same catch-and-continue steps as the JSON
 * loader.
 */
package org.selnotia.baseutils.config.loader;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class PathLoader implements ConfigLoader<File> {
	@Override
	public <C> C load(File source, Class<C> configClass) {
		C config = null;
		
		try {
			config = ClassLoadUtil.getObject(configClass);
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		}
		
		String json = "{}";
		try {
			// No charset is passed, so the platform default encoding is used; if the file is
			// missing, the "{}" default is parsed instead.
			json = FileUtils.readFileToString(FileUtils.getFile(source, MAIN));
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
