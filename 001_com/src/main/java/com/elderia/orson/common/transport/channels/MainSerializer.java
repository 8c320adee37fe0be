/*
 * Lets MapDB store any object by writing it as JSON with a shared Jackson ObjectMapper and reading
 * it back as entityClass. MapDB's output is passed straight to the mapper as an OutputStream.
 */
package com.elderia.orson.common.transport.channels;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.mapdb.DataInput2;
import org.mapdb.DataOutput2;
import org.mapdb.Serializer;
import org.selnotia.baseutils.util.ObjectMapperFactory;

public class MainSerializer<T> implements Serializer<T> {
	
	protected ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
	protected Class<T> entityClass;
	
	public MainSerializer(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public void serialize(@NotNull DataOutput2 dataOutput2, @NotNull T entity) throws IOException {
		this.write(dataOutput2, entity);
	}
	
	private void write(OutputStream outputStream, T entity) throws IOException {
		this.mapper.writeValue(outputStream, entity);
	}
	
	@Override
	public T deserialize(@NotNull DataInput2 dataInput2, int available) throws IOException {
		// The JSON is bound to entityClass. getSerialiser builds a new serializer on every call
		// and caches nothing.
		return this.mapper.readValue(dataInput2, entityClass);
	}
	
	public static <T> MainSerializer<T> getSerialiser(Class<T> entityClass) {
		return new MainSerializer<T>(entityClass);
	}
}
