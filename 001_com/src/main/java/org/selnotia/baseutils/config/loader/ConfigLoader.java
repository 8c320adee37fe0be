/*
 * Contract for loaders that turn a source of type S into an object of the requested configuration
 * class.
 */
package org.selnotia.baseutils.config.loader;

public interface ConfigLoader<S> {
	/**
	 * Interface fields are implicitly public static final; PathLoader reads a file of this name
	 * inside the directory it is given.
	 */
	final String MAIN = "app.cfg";
	
	<C> C load(S source, Class<C> configClass);
}
