/*
 * Declares the contract for a serializable store of Configuration entries addressed by type and
 * name, plus the shared key builder its implementations use.
 */
package org.selnotia.baseutils.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.dto.Configuration;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.FormatUtils;

public interface ConfigRegistry extends Serializable {
	public void register(SourceType sourceType, String sourceName, String sourcePath, String type, String name, String path);

	public void unregister(String type, String name);

	public Configuration get(String type, String name);

	public Iterator<Configuration> get(String name);

	public void add(ConfigMap map);

	public ConfigMap getMap(String type);

	public HashMap<String, Configuration> getRegistry();

	public Boolean contains(String key);

	/**
	 * BaseConfigRegistry builds its keys here in register, get and unregister, so an entry stays
	 * reachable only while the joined form stays the same.
	 */
	default String getKey(String... codes) {
		return FormatUtils.joinObjects(codes);
	}
}
