package org.selnotia.baseutils.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * The one shared, lenient ObjectMapper: unknown properties are ignored and an empty bean (such as
 * the empty object a route answers with) is written as {}.
 */
public class ObjectMapperFactory {
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	private ObjectMapperFactory() {
	}

	public static ObjectMapper getObjectMapper() {
		return mapper;
	}
}
