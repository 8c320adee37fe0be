/*
 * Keeps named Parameter entries in insertion order together with a version string; the map-copy
 * constructor leaves the version null.
 */
package com.elderia.orson.api.rest.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParametersMap extends LinkedHashMap<String, Parameter> {
	private String version;

	public ParametersMap() {
	}

	public ParametersMap(String version) {
		this.version = version;
	}

	public ParametersMap(Map<? extends String, ? extends Parameter> m) {
		super(m);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	/**
	 * Returns the entry under the name, typed as the caller asks, or null when absent; JsonIgnore
	 * keeps this accessor out of JSON output.
	 */
	@JsonIgnore
	@Transient
	public <T> Parameter<T> getParameter(String name){
		return this.get(name);
	}
}
