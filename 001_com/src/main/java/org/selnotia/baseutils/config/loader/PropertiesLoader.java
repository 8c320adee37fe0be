/*
 * Loads a Java properties file and passes the resulting Properties to ClassLoadUtil.bindObject,
 * which produces the instance of the requested class.
 */
package org.selnotia.baseutils.config.loader;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class PropertiesLoader implements FileLoader {

	@Override
	public <C> C load(File source, Class<C> configClass) {
		C config = null;
		Properties prop = new Properties();
		
		try {
			// Kept as the result if opening, parsing or binding below fails.
			config = ClassLoadUtil.getObject(configClass);
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		}

		FileInputStream stream = null;
		try {
			stream = FileUtils.openInputStream(source);
			// Properties.load on a byte stream decodes the file as ISO 8859-1.
			prop.load(stream);
			@SuppressWarnings("unused")
			ObjectMapper mapper = new ObjectMapper();
			
			config = ClassLoadUtil.bindObject(prop, configClass);
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is still null when openInputStream itself failed, so only a stream that
			// was opened gets closed.
			if (stream != null) {
				IOUtils.closeQuietly(stream);
			}
		}
		
		return config;
	}
}
