/*
 * A singleton factory that hands out publishers, subscribers and data views bound to a named space
 * area. Each call builds a new, unshared object. The shared state lives only in the Space
 * singleton's areas and its store, so handlers created separately for the same name act on the
 * same channels and maps.
 */
package com.elderia.orson.common.transport.channels;

import com.elderia.orson.common.data.entities.Entity;

public final class Director implements DataHub{

	/**
	 * This singleton.
	 */
	private static final Director instance = new Director();

	/**
	 * Hidden default constructor.
	 */
	private Director() {
		
	}

	/**
	 * Get the singleton.
	 * @return the singleton object
	 */
	public static Director getInstance() {
		return Director.instance;
	}
	
	public <T> Publisher<T> getPublisher(String spaceAreaName, ChannelType type, Class<T> entityClass){
		return new BasePublisher<>(spaceAreaName, entityClass, type);
	}
	
	public <T> Subscriber<T> getSubscriber(String spaceAreaName, ChannelType type, Class<T> entityClass){
		return new BaseSubscriber<>(spaceAreaName, entityClass, type);
	}
	
	public <T> DataSpace<T> getDataSpace(String spaceAreaName, String name, Class<T> entityClass){
		return new DataSpace<>(spaceAreaName, name, entityClass);
	}

	public <E extends Entity> EntitySpace<E> getEntitySpace(String spaceAreaName, String name, Class<E> entityClass){
		return new EntitySpace<>(spaceAreaName, name, entityClass);
	}

	/**
	 * Unlike the other factories, no entity class is passed here.
	 */
	public <E extends Entity> DataStoreAdapter<E> getDataAdapter(String spaceAreaName, String name){
		return new DataStoreAdapter<>(spaceAreaName, name);
	}
}
