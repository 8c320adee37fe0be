/*
 * An insertion-ordered map from string keys to entity references, with a put overload that wraps a
 * bare entity in a new EntityReference; both put forms return the reference previously held under
 * the key.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.Entity;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class ReferenceMap<E extends Entity> extends LinkedHashMap<String,EntityReference<E>>{
	
	public ReferenceMap() {
		super();
	}
	
	public ReferenceMap(Map<? extends String, ? extends EntityReference<E>> map) {
		super(map);
	}

	@Override
	public EntityReference<E> put(String key, EntityReference<E> value) {
		return super.put(key, value);
	}

	public EntityReference<E> put(String key, E entity) {
		return super.put(key, new EntityReference<>(entity));
	}
	
	
}
