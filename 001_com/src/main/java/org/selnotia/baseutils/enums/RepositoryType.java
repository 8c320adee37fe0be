/*
 * Maps a base path to a repository kind by how the path ends, and pairs each kind with the
 * ConfigLoader subclass meant to read it. The static lookup walks the constants and their suffix
 * lists, and returns the first constant whose suffix ends the path.
 */
package org.selnotia.baseutils.enums;

import java.util.Arrays;
import java.util.List;

import org.selnotia.baseutils.config.loader.ConfigLoader;
import org.selnotia.baseutils.config.loader.JarLoader;
import org.selnotia.baseutils.config.loader.JsonLoader;
import org.selnotia.baseutils.config.loader.PathLoader;

public enum RepositoryType {
	/**
	 * The "/" suffix only matches paths that end in a slash.
	 */
	DIRECTORY(Arrays.asList("/"), PathLoader.class),
	MAIN_FILE(Arrays.asList(".cfg", ".conf", ".json"), JsonLoader.class),
	JAR(Arrays.asList(".jar"), JarLoader.class);
	
	/**
	 * This is a fixed-size list from Arrays.asList, and getExtensions hands the same list to
	 * callers.
	 */
	private List<String> extensions;
	private Class<? extends ConfigLoader> loaderClass;
	
	private RepositoryType() {};
	
	private RepositoryType(List<String> extensions, Class<? extends ConfigLoader> loaderClass) {
		this.extensions = extensions;		
		this.loaderClass = loaderClass;
	}

	public Class<? extends ConfigLoader> getLoaderClass() {
		return loaderClass;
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
				// endsWith is case-sensitive, so "APP.JAR" matches no suffix and gives DIRECTORY.
				if (basePath.endsWith(extension))
					return repositoryType;
			}
		return DIRECTORY;	
	}
	
}
