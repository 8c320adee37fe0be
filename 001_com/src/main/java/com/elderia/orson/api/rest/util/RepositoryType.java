package com.elderia.orson.api.rest.util;

import java.util.Arrays;
import java.util.List;

public enum RepositoryType {
	DIRECTORY(Arrays.asList("/")),
	MAIN_FILE(Arrays.asList(".cfg", ".conf", ".json")),
	JAR(Arrays.asList(".jar"));
	
	private List<String> extensions;
	
	private RepositoryType() {};
	
	private RepositoryType(List<String> extensions) {
		this.extensions = extensions;		
	}

	public List<String> getExtensions() {
		return extensions;
	}
	
	/**
	 * Constants are checked in declaration order, and anything unmatched falls back to DIRECTORY.
	 * Example: "lib/app.jar" gives JAR and "conf/" gives DIRECTORY. A null basePath throws
	 * NullPointerException.
	 */
	public static RepositoryType getRespositoryType( final String basePath) {
		for (RepositoryType repositoryType : RepositoryType.values())
			for (String extension: repositoryType.getExtensions()) {
				if (basePath.endsWith(extension))
					return repositoryType;
			}
		return DIRECTORY;	
	}
	
}
