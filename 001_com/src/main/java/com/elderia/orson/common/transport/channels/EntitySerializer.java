/*
 * A Jackson-based MapDB serializer limited to Entity types; all of its behaviour comes from
 * MainSerializer.
 */
package com.elderia.orson.common.transport.channels;

import com.elderia.orson.common.data.entities.Entity;

public class EntitySerializer<E extends Entity> extends MainSerializer<E> {

	public EntitySerializer(Class<E> entityClass) {
		super(entityClass);
	}
	
}
