/*
 * Stores each component in a ComponentHolder under its key and serialises every access by locking
 * the registry field itself, so subclasses that touch the protected field should lock it too.
 */
package org.selnotia.baseutils.common;

import java.util.ArrayList;
import java.util.Iterator;

import com.elderia.orson.common.data.dto.ComponentHolder;
import org.selnotia.baseutils.dto.ComponentRegistry;

/**
 * Registry backed by a ComponentRegistry. The key iterator walks a snapshot, so callers may
 * unregister while iterating.
 */
public class BaseRegistry<T> implements Registry<T> {
	protected final ComponentRegistry<T> registry = new ComponentRegistry<>();

	@Override
	public void register(String key, T component) {
		synchronized (registry) {
			registry.put(key, new ComponentHolder<>(key, component, null));
		}
	}

	@Override
	public void register(String key, T component, Class<T> componentClass) {
		synchronized (registry) {
			registry.put(key, new ComponentHolder<>(key, component, componentClass));
		}
	}

	@Override
	public void unregister(String key) {
		synchronized (registry) {
			registry.remove(key);
		}
	}

	@Override
	public T get(String key) {
		synchronized (registry) {
			ComponentHolder<T> holder = registry.get(key);
			// An unknown key gives null rather than an exception.
			return holder != null ? holder.getComponent() : null;
		}
	}

	@Override
	public Boolean contains(String key) {
		synchronized (registry) {
			return registry.containsKey(key);
		}
	}

	@Override
	public Iterator<String> keyIterator() {
		synchronized (registry) {
			// The keys are copied while the lock is held, so later register or unregister calls
			// never change what the returned iterator yields.
			return new ArrayList<>(registry.keySet()).iterator();
		}
	}
}
