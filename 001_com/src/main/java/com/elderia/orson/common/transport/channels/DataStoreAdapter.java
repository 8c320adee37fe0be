package com.elderia.orson.common.transport.channels;

import com.elderia.orson.common.data.entities.Entity;

/**
 * An EntitySpace opened without an entity class.
 */
public class DataStoreAdapter<E extends Entity> extends EntitySpace<E> {

	public DataStoreAdapter(String spaceAreaName, String name) {
		super(spaceAreaName, name);
	}
}
