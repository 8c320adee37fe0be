/*
 * Stores configuration entries in one HashMap keyed by the type and name joined through getKey,
 * and answers exact, substring and prefix lookups over those keys. register creates a
 * Configuration for each entry. add feeds every pair of a ConfigMap through register, and getMap
 * rebuilds a ConfigMap from the keys that start with a type. The lookups by name and by type scan
 * every key, so their cost grows with the registry size.
 */
package org.selnotia.baseutils.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.dto.Configuration;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

public abstract class BaseConfigRegistry implements ConfigRegistry {
	private HashMap<String, Configuration> registry;

	protected BaseConfigRegistry() {
		registry = new HashMap<>();
	}

	@Override
	public void register(SourceType sourceType, String sourceName, String sourcePath, String type, String name,
			String path) {
		// A second register with the same type and name replaces the earlier entry.
		registry.put(getKey(type, name), new Configuration(name, path, type, sourceName, sourceType, sourcePath));
	}

	@Override
	public void unregister(String type, String name) {
		registry.remove(getKey(type, name));
	}

	@Override
	public Configuration get(String type, String name) {
		return registry.get(getKey(type, name));
	}

	@Override
	public Iterator<Configuration> get(String name) {
		List<Configuration> configs = new ArrayList<>();
		for (Map.Entry<String, Configuration> entry : registry.entrySet()) {
			if (entry.getKey().contains(name)) {
				configs.add(entry.getValue());
			}
		}
		return configs.iterator();
	}

	@Override
	public void add(ConfigMap map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// The map's type becomes the source type and its name becomes the entry type; each key
			// and value become the entry name and path.
			register(map.getType(), map.getSource(), map.getPath(),
					map.getName(), entry.getKey(), entry.getValue());
		}

	}

	@Override
	public ConfigMap getMap(String type) {
		ConfigMap configMap = new ConfigMap(type);
		for (Map.Entry<String, Configuration> entry : registry.entrySet()) {
			if (entry.getKey().startsWith(type)) {
				Configuration cfg = entry.getValue();
				// HashMap order is unspecified, so which matching entry supplies the source is not
				// fixed.
				if (!FormatUtils.isValid(configMap.getSource())) {
					configMap.setSource(cfg.getResource());
				}
				configMap.put(cfg.getName(), cfg.getPath());
			}
		}

		return configMap;
	}

	@Override
	public Boolean contains(String key) {
		// Expects the already joined key, not a separate type and name.
		return registry.containsKey(key);
	}

	/**
	 * Returns the text after the last underscore, e.g. "db_pool_main" gives "main"; a key without
	 * underscores is returned whole.
	 */
	protected String getItemName(String key) {
		String[] keyParts = key.split("_");
		return keyParts[keyParts.length - 1];
	}

	@Override
	public HashMap<String, Configuration> getRegistry() {
		return ClassLoadUtil.cloneIfObject(this.registry);
	}
}
