/*
 * Renders the model for Spark through toString; a null model throws NullPointerException.
 */
package com.elderia.orson.api.rest.transformer;

import spark.ResponseTransformer;

public class NoTransformer implements ResponseTransformer {

    @Override
    public String render(Object model) throws Exception {
        return model.toString();
    }
}
