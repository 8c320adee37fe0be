/*
 * Serializes each route's returned model to a JSON string for Spark, using the mapper from
 * ObjectMapperFactory; Jackson errors propagate out of render.
 */
package com.elderia.orson.api.rest.transformer;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.selnotia.baseutils.util.ObjectMapperFactory;

import spark.ResponseTransformer;

public class JsonTransformer implements ResponseTransformer {

    /**
     * Protected so subclasses can reconfigure it in their constructors.
     */
    protected final ObjectMapper mapper;

    public JsonTransformer() {
        this.mapper = ObjectMapperFactory.getObjectMapper();
    }

    @Override
    public String render(Object model) throws Exception {
        return mapper.writeValueAsString(model);
    }
}
