package com.elderia.orson.common.transport.channels;

import org.selnotia.baseutils.dto.BeanMap;

/**
 * Singleton registry of named SpaceAreas built over the shared SpaceStore.
 */
public class Space {
	
	/**
	 * The store with all the data.
	 */
	private static SpaceStore store = SpaceStore.getInstance();
	
	/**
	 * The space areas by name.
	 */
	private static final BeanMap<SpaceArea> areas = new BeanMap<>();
	
	/**
	 * This singleton.
	 */
	private static final Space instance = new Space();

	private Space() {
		// Static fields initialise in declaration order, so store is set before the instance is
		// built. init() runs once, with the singleton.
		if(store == null) store = SpaceStore.getInstance();
		store.init();
	}

	/**
	 * Get the singleton.
	 * @return the singleton object
	 */
	public static Space getInstance() {
		return Space.instance;
	}
	
	@SuppressWarnings("unchecked")
	public <T> SpaceArea<T> getArea(String name, Class<T> entityClass){
		// The first caller's entityClass fixes the area's type. Later calls with the same name get
		// that area, whatever class they pass.
		if(!areas.containsKey(name)) {
			areas.put(name, new SpaceArea<>(name, entityClass));
		}
		return (SpaceArea<T>) areas.get(name);
	}
	
	@SuppressWarnings("unchecked")
	public <T> SpaceArea<T> getArea(String name){
		// Returns null for an unknown name and never creates an area.
		return (SpaceArea<T>) areas.get(name);
	}
	
	public SpaceStore getStore() { return store; }
}
