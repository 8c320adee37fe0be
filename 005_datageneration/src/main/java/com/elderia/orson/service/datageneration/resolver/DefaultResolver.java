/*
 * Validates the dataType param, failing with ProcessingException when the key is absent, then
 * returns null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.resolvers.BaseResolver;

public class DefaultResolver<T> extends BaseResolver<T> {

    @Override
    public T resolve() throws Exception {
        if(!params.containsKey("dataType")) {
            throw new ProcessingException("Missing resolver data type configuration");
        }

        // Enum.valueOf matches the name exactly and throws IllegalArgumentException for any string
        // that is not a DataType constant.
        DataType dataType = DataType.valueOf(DataType.class, params.getString("dataType"));


        return null;

    }
}
