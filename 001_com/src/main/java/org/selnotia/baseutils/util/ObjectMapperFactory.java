package org.selnotia.baseutils.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one shared, lenient ObjectMapper: unknown properties are ignored.
 */
public class ObjectMapperFactory {
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private ObjectMapperFactory() {
	}

	public static ObjectMapper getObjectMapper() {
		return mapper;
	}
}
