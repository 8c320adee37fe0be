/*
 * Presents one named MapDB hash map from the shared SpaceStore database as a keyed collection.
 * Every operation reopens the map through getCollection, with String keys and values stored as
 * JSON of the entity class. An instance therefore holds no data itself, and any DataSpace with the
 * same name sees the same entries. Each write commits the database at once; on an empty map, reads
 * give null, an empty list or zero.
 */
package com.elderia.orson.common.transport.channels;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.mapdb.DB;
import org.mapdb.Serializer;
import org.selnotia.baseutils.dto.BeanMap;

public class DataSpace<E> {
	
	/**
	 * This is only stored and returned. The map is chosen by name alone, so two spaces with
	 * different channels but the same name share one map.
	 */
	protected String channel;
	protected String name;
	protected Class<E> entityClass;
	protected SpaceStore store;
	
	public DataSpace(String channel, String name) {
		store = Space.getInstance().getStore();
		this.channel = channel;
		this.name = name;
	}

	public DataSpace(String channel, String name, Class<E> entityClass) {
		store = Space.getInstance().getStore();
		this.channel = channel;
		this.name = name;
		this.entityClass = entityClass;
	}

	public String getChannel() { return channel; }
	public void setChannel(String channel) { this.channel = channel; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public Class<E> getEntityClass() { return entityClass; }
	public void setEntityClass(Class<E> entityClass) { this.entityClass = entityClass; }
	
	protected DB getStore() {
		return this.store.getStore();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ConcurrentMap<String, E> getCollection() {
		// createOrOpen makes the map on first use and reopens it afterwards.
		// EntitySerializer.getSerialiser resolves to the static MainSerializer factory, so values
		// go through a plain MainSerializer. entityClass must be set before use, because stored
		// JSON is read back into that class.
		return (ConcurrentMap<String, E>) this.getStore()
				.hashMap(this.name, Serializer.STRING, EntitySerializer.getSerialiser(entityClass))
				.createOrOpen();
	}

	public E get(String id) {
		
		ConcurrentMap<String, E> collection = getCollection();
		return collection != null && !collection.isEmpty() && collection.containsKey(id) ?
				collection.get(id) : null;
	}
	
	public E get() {

		ConcurrentMap<String, E> collection = getCollection();
		// Returns whichever value the map's iterator yields first, not necessarily the first one
		// that was put.
		return collection != null && !collection.isEmpty() ? collection.values().iterator().next() : null;
	}
	
	public E get(Integer index) {

		ConcurrentMap<String, E> collection = getCollection();
		// Copies all values into a list on every call. The index must be zero or more; an index at
		// or above the size gives null, for example index 3 when there are three entries.
		return collection != null && !collection.isEmpty() && collection.size() > index ? 
				new ArrayList<>(collection.values()).get(index) : null;
	}
	
	public List<E> get(Long size, Long skip) {
		
		ConcurrentMap<String, E> collection = getCollection();
		// Skip is applied before limit. With ten entries, skip 4 and size 3 return the fifth to
		// seventh values in iteration order.
		return collection != null && !collection.isEmpty() ? 
				collection.values().stream().skip(skip).limit(size).collect(Collectors.toList()) :				
				new ArrayList<>();
	}

	public List<E> getAll() {

		ConcurrentMap<String, E> collection = getCollection();
		return collection != null && !collection.isEmpty() ? 
				new ArrayList<>(collection.values()) : new ArrayList<>();
	}
	
	public void put(String id, E entity) {

		ConcurrentMap<String, E> collection = getCollection();
		if(collection != null) {
			collection.put(id, entity);
			this.getStore().commit();
		}
	}

	public void putAll(BeanMap<E> entities) {
		
		ConcurrentMap<String, E> collection = getCollection();
		if(collection != null) {
			// All entries are put first and committed once, so a batch costs a single commit.
			entities.entrySet().forEach(entry -> collection.put(entry.getKey(), entry.getValue()));
			this.getStore().commit();
		}
	}
	
	public void remove(String id) {
		
		ConcurrentMap<String, E> collection = getCollection();
		// Removing from or clearing an empty map returns without committing.
		if(collection != null && !collection.isEmpty()) {
			collection.remove(id);
			this.getStore().commit();
		}
	}
	
	public void clear() {
		
		ConcurrentMap<String, E> collection = getCollection();
		if(collection != null && !collection.isEmpty()) {
			collection.clear();
			this.getStore().commit();
		}
	}

	public Integer size() {
		
		ConcurrentMap<String, E> collection = getCollection();
		return collection != null && !collection.isEmpty() ? collection.size() : 0;
	}

	public Boolean isEmpty() {
		
		ConcurrentMap<String, E> collection = getCollection();
		return collection != null ? collection.isEmpty() : true;
	}
}
