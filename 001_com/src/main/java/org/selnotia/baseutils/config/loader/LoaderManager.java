/*
 * Static entry points for building configuration objects. A path is routed through RepositoryType
 * to a loader class that reads the file, while Properties, Map and Dictionary inputs are copied
 * key by key into a fresh instance of a Properties subclass. Every result object and every loader
 * is created reflectively through ClassLoadUtil, whose reflection exceptions reach the caller.
 */
package org.selnotia.baseutils.config.loader;

import java.io.File;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.enums.RepositoryType;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class LoaderManager {
    /**
     * Resolves the repository type from the path and instantiates that type's loader class; the
     * cast is unchecked, so the caller's S is not verified here.
     */
    @SuppressWarnings({ "unchecked" })
	public static <S> ConfigLoader<S> getLoader(String basePath) throws IllegalAccessException, ClassNotFoundException, InstantiationException {
		RepositoryType repoType = RepositoryType.getRespositoryType(basePath);
		return (ConfigLoader<S>) createObject(repoType.getLoaderClass());
    }
    
	/**
	 * The same path string chooses the loader and becomes the File handed to it; the loader's
	 * result replaces the instance created first.
	 */
	public static <C> C load(String path, Class<C> configClass) throws IllegalAccessException, ClassNotFoundException, InstantiationException {
		// Overwritten by the loader's result below, but creating it first makes reflection
		// failures surface before any file work.
		C config = createObject(configClass);
		
		ConfigLoader<File> configLoader = getLoader(path);
		File filePath = FileUtils.getFile(path);
		
		config = configLoader.load(filePath, configClass);
		return config;
	}
		
    /**
     * Copies every string-keyed entry, including keys visible only through the defaults list of
     * mainConfig, since stringPropertyNames includes them; entries with a non-String key or value
     * are skipped.
     */
    public static <C extends Properties> C load(Properties mainConfig, Class<C> configClass)
    		throws IllegalAccessException, ClassNotFoundException, InstantiationException {
		C config = createObject(configClass);
    	for (String name : mainConfig.stringPropertyNames()) {
    		config.setProperty(name, mainConfig.getProperty(name));
    	}
    	return config;
    }
    
    /**
     * String.valueOf turns a null value into the text "null" rather than dropping the key; a null
     * key makes setProperty throw NullPointerException.
     */
    public static <C extends Properties> C load(Map<String, Object> mainConfig, Class<C> configClass)
    		throws IllegalAccessException, ClassNotFoundException, InstantiationException {
		C config = createObject(configClass);
    	for (Map.Entry<String, Object> entry : mainConfig.entrySet()) {
    		config.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
    	}
    	return config;
    }
    
    public static <C extends Properties> C load(Dictionary<String, Object> mainConfig, Class<C> configClass)
    		throws IllegalAccessException, ClassNotFoundException, InstantiationException {
		C config = createObject(configClass);
    	Enumeration<String> keys = mainConfig.keys();
    	while (keys.hasMoreElements()) {
    		String key = keys.nextElement();
    		Object valueObject = mainConfig.get(key);
    		// A null value is passed on unchanged, and setProperty then throws
    		// NullPointerException because Properties is a Hashtable.
    		String value = valueObject != null ? String.valueOf(valueObject) : null;
    		config.setProperty(key, value);
    	}
    	return config;
    }
    
    /**
     * Single creation point for result objects, shared by every load overload.
     */
    private static <C> C createObject(Class<C> configClass) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		return ClassLoadUtil.getObject(configClass);
    }
}
