/*
 * Serves as the single entry point that loads startup settings, scans configuration locations and
 * serves configuration content found through GlobalRegistry. Each init overload loads an
 * InitConfig through LoaderManager and then scans its basePath with MappingManager, so
 * getMainConfig returns loaded settings only after an init call. Lookups resolve a ConfigRegistry
 * and take a Configuration from it. They then read the file behind that Configuration as JSON text
 * and either bind the text to a class with Jackson or wrap it in a Descriptor. Missing entries
 * produce "{}", empty objects or null, depending on the method.
 */
package org.selnotia.baseutils.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.config.loader.LoaderManager;
import org.selnotia.baseutils.config.mapper.MappingManager;
import org.selnotia.baseutils.config.mapper.StoreMapper;
import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.dto.Configuration;
import org.selnotia.baseutils.dto.InitConfig;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.ObjectMapperFactory;
import org.selnotia.baseutils.util.Path;

public class ConfigurationManager implements ConstKeys {
	private final static ConfigurationManager instance = new ConfigurationManager();

	/**
	 * Static, so every init call replaces the settings that getMainConfig and scan see; the
	 * constructor only seeds an empty InitConfig.
	 */
	private static InitConfig config;

	private ConfigurationManager() {
		config = new InitConfig();
	}

	public static ConfigurationManager getInstance() {
		return instance;
	}

	public void init(Properties properties)
			throws IllegalAccessException, InstantiationException, ClassNotFoundException, ExecutionException, InterruptedException {
		config = LoaderManager.load(properties, InitConfig.class);
		scan();
	}

	public void init(Map<String, Object> properties)
			throws IllegalAccessException, InstantiationException, ClassNotFoundException, ExecutionException, InterruptedException {
		config = LoaderManager.load(properties, InitConfig.class);
		scan();
	}

	public void init(Dictionary<String, Object> properties)
			throws IllegalAccessException, InstantiationException, ClassNotFoundException, ExecutionException, InterruptedException {
		config = LoaderManager.load(properties, InitConfig.class);
		scan();
	}

	/**
	 * With no arguments the path is that of app.cfg on the classpath; if that resource is absent,
	 * getResource returns null and getPath throws NullPointerException.
	 */
	public void init(String... args) throws IllegalAccessException, InstantiationException, ClassNotFoundException, ExecutionException, InterruptedException {
		String path = null;
		if (args != null && args.length > 0) {
			path = args[0];
		} else {
			path = getClass().getClassLoader().getResource("app.cfg").getPath();
		}

		config = LoaderManager.load(path, InitConfig.class);
		scan();
	}

	/**
	 * Reads basePath from the current settings, so it depends on the init that calls it having
	 * already replaced config.
	 */
	private static void scan() throws ClassNotFoundException, ExecutionException, InstantiationException,
			IllegalAccessException, InterruptedException {
		final String basePath = config.getProperty("basePath");
		MappingManager.getInstance().scan(basePath);
	}

	public InitConfig getMainConfig() {
		return config;
	}

	public String getPath(String type, String name) {
		String path = null;

		// GlobalRegistry falls back to the "local" registry, so the null check only matters if
		// that entry was removed.
		ConfigRegistry registry = GlobalRegistry.getInstance().getRegistry(type, name);
		if (registry != null) {
			Configuration conf = registry.get(type, name);
			path = (conf != null) ? conf.getPath() : null;
		}

		return path;
	}

	// falls back to an empty instance (needs a no-arg constructor) when no registry is found
	public <C> C getConfig(String type, String name, Class<C> configClass) throws IOException {

		ConfigRegistry registry = GlobalRegistry.getInstance().getRegistry(type, name);
		if (registry != null) {
			ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
			Configuration conf = registry.get(type, name);

			// When the entry is missing, register(type) rescans the base path stored for type in
			// the PathRegistry, and the lookup runs once more; if the entry is still missing,
			// retrieveDescriptor gives "{}" and Jackson builds an object with only its default
			// values.
			if (conf == null) {
				register(type);
				conf = registry.get(type, name);
			}

			return mapper.readValue(retrieveDescriptor(conf), configClass);
		}

		try {
			InternalLogger.log(this.getClass(), "WARNING could not find config of type " + type + " and name " + name
					+ " in the registry. Returning an empty object of type " + configClass.getCanonicalName());
			return configClass.newInstance();
		} catch (InstantiationException | IllegalAccessException ex) {
			InternalLogger.log(this.getClass(),
					"ERROR could not instantiate empty object of class " + configClass.getCanonicalName() + ". Returning null.");
			return null;
		}
	}

	/**
	 * Returns an empty Descriptor when no registry is found; a missing entry also gives an empty
	 * one, because retrieveDescriptor returns "{}".
	 */
	public Descriptor getConfig(String type, String name) throws IOException {
		Descriptor desc = new Descriptor();

		ConfigRegistry registry = GlobalRegistry.getInstance().getRegistry(type, name);
		if (registry != null) {
			Configuration conf = registry.get(type, name);
			desc = new Descriptor(this.retrieveDescriptor(conf));
		}

		return desc;
	}

	/**
	 * Tries each matching descriptor in turn and returns the first one Jackson can map, logging
	 * each one that fails. Returns null when none map or nothing matched. Uses a plain
	 * ObjectMapper, not the one from ObjectMapperFactory that the type-and-name overload uses.
	 */
	public <C> C getConfig(String configName, Class<C> configClass) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		Iterator<Descriptor> descriptors = getConfig(configName);
		while (descriptors != null && descriptors.hasNext()) {
			Descriptor desc = descriptors.next();
			try {
				return mapper.readValue(desc.toString(), configClass);
			} catch (IOException e) {
				InternalLogger.log(this.getClass(), "ERROR while mapping the configuration", e);
			}
		}

		return null;
	}

	/**
	 * Reads every entry whose key contains configName in the registry that searchRegistry chose,
	 * so one name can yield several descriptors; returns null when no registry is chosen.
	 */
	public Iterator<Descriptor> getConfig(String configName) throws IOException {
		ConfigRegistry registry = GlobalRegistry.getInstance().searchRegistry(configName);
		if (registry != null) {
			Iterator<Configuration> confs = registry.get(configName);
			List<Descriptor> descriptors = new ArrayList<Descriptor>();
			while (confs.hasNext()) {
				Descriptor desc = new Descriptor(this.retrieveDescriptor(confs.next()));
				if (desc != null) {
					descriptors.add(desc);
				}
			}
			return descriptors.iterator();
		}
		return null;
	}

	/**
	 * getMap collects every key that starts with type, so keys of a longer type that shares that
	 * prefix are included too.
	 */
	public ConfigMap getConfigMap(String type) {
		ConfigRegistry registry = GlobalRegistry.getInstance().searchRegistry(type);

		if (registry != null) {
			return registry.getMap(type);
		}

		return null;
	}

	/**
	 * Returns an empty list, never null, when no map or an empty map is found.
	 */
	public List<String> getKeys(String type) {
		List<String> keys = new ArrayList<>();
		ConfigMap map = getConfigMap(type);

		if (map != null && !map.isEmpty()) {
			keys.addAll(map.keySet());
		}

		return keys;
	}

	public void register(String source, String type, String target, StoreMapper mapper) {
		// Do nothing
	}

	public void register(String type, String target, StoreMapper mapper) {
		// Do nothing
	}

	/**
	 * Does nothing unless a base path is stored for type; target is appended to that path before
	 * the scan.
	 */
	public void register(String type, String target) {
		final PathRegistry registry = GlobalRegistry.getInstance().getPathRegistry();
		if (registry.contains(type)) {
			String basePath = registry.get(type).getPath();
			registerPath(Path.put(basePath, target).toString());
		}

	}

	public void register(String type) {
		final PathRegistry registry = GlobalRegistry.getInstance().getPathRegistry();
		if (registry.contains(type)) {
			String basePath = registry.get(type).getPath();
			registerPath(basePath);
		}
	}

	/**
	 * Scan failures are printed and swallowed, so callers such as getConfig carry on and simply
	 * find no new entry.
	 */
	public void registerPath(String path) {
		try {
			MappingManager.getInstance().scan(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public <C extends ConfigRegistry> void addRegistry(String registryKey, C registry) {
		GlobalRegistry.getInstance().register(registryKey, registry);
	}

	/**
	 * Also stores the key on the given SourceType constant; enum constants are shared, so the last
	 * call for a constant wins.
	 */
	public <C extends ConfigRegistry> void addRegistry(String registryKey, C registry, SourceType type) {
		GlobalRegistry.getInstance().register(registryKey, registry);
		type.setRegistryKey(registryKey);
	}

	/**
	 * Only sources other than STORE, PACKAGE and JAR are read, as a file at the configured path
	 * as UTF-8. Those three kinds and a null conf give "{}".
	 */
	private String retrieveDescriptor(Configuration conf) throws IOException {
		String desc = "{}";
		if (conf != null) {
			switch (conf.getSourceType()) {
			case STORE:
				break;

			case PACKAGE:
				break;

			case JAR:
				break;

			default:
				// Every other source type is read from the file system; a missing or unreadable
				// file raises IOException to the caller.
				File file = FileUtils.getFile(conf.getPath());
				desc = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
			}
		}

		return desc;
	}
}
