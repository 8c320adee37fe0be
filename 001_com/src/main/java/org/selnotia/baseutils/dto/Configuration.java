/*
 * Read-only record: all six fields are final and set only by the constructor, so any change means
 * building a new instance.
 */
package org.selnotia.baseutils.dto;

import org.selnotia.baseutils.enums.SourceType;

/**
 * One registered config: its name, file path and type, and the source it was scanned from.
 */
public class Configuration extends BaseDTO {

	private final String name;
	private final String path;
	private final String type;
	private final String resource;
	/**
	 * sourceType is the kind of source the config came from (PATH, JAR, PACKAGE or STORE), and
	 * sourcePath is that source's location.
	 */
	private final SourceType sourceType;
	private final String sourcePath;

	public Configuration(String name, String path, String type, String resource, SourceType sourceType,
			String sourcePath) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.resource = resource;
		this.sourceType = sourceType;
		this.sourcePath = sourcePath;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public String getResource() {
		return resource;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public String getSourcePath() {
		return sourcePath;
	}
}
