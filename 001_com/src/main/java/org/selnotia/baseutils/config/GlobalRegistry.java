/*
 * Holds named ConfigRegistry instances in insertion order, with MainConfigRegistry preinstalled
 * under "local", plus one shared PathRegistry. Lookups walk the registries in that order and take
 * the first one that answers.
 */
package org.selnotia.baseutils.config;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.dto.Configuration;
import org.selnotia.baseutils.util.FormatUtils;

public class GlobalRegistry {

	private static GlobalRegistry mainInstance = new GlobalRegistry();

	private static LinkedHashMap<String, ConfigRegistry> mainRegistry;

	private static PathRegistry pathRegistry;

	static {
		mainRegistry = new LinkedHashMap<>();
		pathRegistry = new PathRegistry();
		mainRegistry.put("local", MainConfigRegistry.getInstance());
	}

	private GlobalRegistry() {

	}

	public static GlobalRegistry getInstance() {
		return mainInstance;
	}

	public PathRegistry getPathRegistry() {
		return pathRegistry;
	}

	public ConfigRegistry getRegistry(String registryKey) {
		return mainRegistry.get(registryKey);
	}

	/**
	 * Checks each registry for the key built by FormatUtils.getKey and falls back to "local", so
	 * it returns null only if "local" was removed.
	 */
	public ConfigRegistry getRegistry(String type, String name) {
		for (Map.Entry<String, ConfigRegistry> entry : mainRegistry.entrySet()) {
			if (entry.getValue().contains(FormatUtils.getKey(type, name))) {
				return entry.getValue();
			}
		}
		return mainRegistry.get("local");
	}

	/**
	 * Any non-null iterator counts as a hit, even an empty one; registries based on
	 * BaseConfigRegistry always return one, so the first of them in order is chosen whether or not
	 * it holds name.
	 */
	public ConfigRegistry searchRegistry(String name) {
		for (Map.Entry<String, ConfigRegistry> entry : mainRegistry.entrySet()) {
			ConfigRegistry registry = entry.getValue();
			Iterator<Configuration> iter = registry.get(name);
			if (iter != null) {
				return registry;
			}
		}

		return null;
	}

	<C extends ConfigRegistry> void register(String registryKey, C registry) {
		mainRegistry.put(registryKey, registry);
	}

	void unregister(String registryKey) {
		mainRegistry.remove(registryKey);
	}

}
