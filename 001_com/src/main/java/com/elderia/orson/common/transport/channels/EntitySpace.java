/*
 * Extends DataSpace for Entity values, so callers can store entities under their own ids instead
 * of passing a key. As in DataSpace, each write reopens the named map and commits once after all
 * entries are put.
 */
package com.elderia.orson.common.transport.channels;

import com.elderia.orson.common.data.entities.Entity;

import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Stream;

import org.selnotia.baseutils.dto.BeanMap;

public class EntitySpace<E extends Entity> extends DataSpace<E> {
	
	public EntitySpace(String channel, String name) {
		super(channel, name);
	}

	public EntitySpace(String channel, String name, Class<E> entityClass) {
		super(channel, name, entityClass);
	}

	public void put(E entity) {
		
		ConcurrentMap<String, E> collection = getCollection();
		if(collection != null) {
			// The key is entity.getId(), so putting an entity whose id is already stored replaces
			// the stored entity.
			collection.put(entity.getId(), entity);
			this.getStore().commit();
		}
	}
	
	@Override
	public void putAll(BeanMap<E> entities) {
		
		ConcurrentMap<String, E> collection = getCollection();
		if(collection != null) {
			// Map keys are used exactly as given, not the entities' ids, so a key that differs
			// from getId() stores the entity under that key.
			entities.entrySet().forEach(entry -> collection.put(entry.getKey(), entry.getValue()));
			this.getStore().commit();
		}
	}

	public void putAll(List<E> entities) {
		
		ConcurrentMap<String, E> collection = getCollection();
		if(collection != null) {
			entities.forEach(entity -> collection.put(entity.getId(), entity));
			this.getStore().commit();
		}
	}

	public void putAll(E[] entities) {
		
		ConcurrentMap<String, E> collection = getCollection();
		if(collection != null) {
			Stream.of(entities).forEach(entity -> collection.put(entity.getId(), entity));
			this.getStore().commit();
		}
	}
}
