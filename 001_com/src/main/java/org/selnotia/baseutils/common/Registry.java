/*
 * Keeps components under string keys: register them, optionally with their class, then look them
 * up, test for them, remove them or list the keys.
 */
package org.selnotia.baseutils.common;

import java.util.Iterator;

/**
 * Named components kept by key.
 */
public interface Registry<T> {

	void register(String key, T component);

	void register(String key, T component, Class<T> componentClass);

	void unregister(String key);

	T get(String key);

	Boolean contains(String key);

	Iterator<String> keyIterator();
}
