/*
 * Map of names to paths kept in insertion order, with the config type name, a path, the source
 * string and its SourceType held as separate fields outside the map entries.
 */
package org.selnotia.baseutils.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.enums.SourceType;

/**
 * The names and paths one scan found for a config type, with where they came from.
 */
public class ConfigMap extends LinkedHashMap<String, String> {

	private String name;
	private String path;
	private String source;
	private SourceType type;

	public ConfigMap() {
		super();
	}

	public ConfigMap(String name) {
		super();
		this.name = name;
	}

	/**
	 * Copies only the entries; name, path, source and type stay null until they are set.
	 */
	public ConfigMap(Map<String, String> map) {
		super(map);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public SourceType getType() {
		return type;
	}

	public void setType(SourceType type) {
		this.type = type;
	}
}
