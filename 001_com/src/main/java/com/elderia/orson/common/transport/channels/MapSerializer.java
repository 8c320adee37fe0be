/*
 * Stores entities in MapDB as generic LinkedHashMap values rather than typed objects, using
 * Jackson JSON in both directions. Before writing, the map is checked against the entity class, so
 * a map that cannot be bound to that class makes serialize throw and nothing is written. Reading
 * returns a plain map without that check.
 */
package com.elderia.orson.common.transport.channels;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.common.data.entities.Entity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.mapdb.DataInput2;
import org.mapdb.DataOutput2;
import org.mapdb.Serializer;
import org.selnotia.baseutils.util.ObjectMapperFactory;

public class MapSerializer<E extends Entity> implements Serializer<LinkedHashMap<String, Object>> {
	
	private ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
	private Class<E> entityClass;
	
	public MapSerializer(Class<E> entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public void serialize(@NotNull DataOutput2 dataOutput2, @NotNull LinkedHashMap<String, Object> object) throws IOException {
		// The check turns the map into a JSON string and parses it into entityClass, so each
		// serialize call encodes the map twice.
		String src = mapper.writeValueAsString(object);
		// checks that the map can be bound to the entity class
		E entity = mapper.readValue(src, entityClass);
		write(dataOutput2, object);
	}

	private void write(OutputStream output, LinkedHashMap<String, Object> object) throws IOException {
		mapper.writeValue(output, object);
	}

	@Override
	public LinkedHashMap<String, Object> deserialize(@NotNull DataInput2 dataInput2, int available) throws IOException {
		// Wraps the MapDB input in an InputStream view so that Jackson can read it as a stream.
		DataInput2.DataInputToStream input = new DataInput2.DataInputToStream(dataInput2);
		return mapper.readValue(input, LinkedHashMap.class);
	}

	@Override
	public boolean equals(Object obj) {
		// Identity equality: two serializers for the same entity class still compare unequal.
		return this == obj;
	}
}
