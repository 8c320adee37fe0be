/*
 * Number-typed resolver on the BaseResolver contract; resolve() returns null without reading any
 * params.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.resolvers.BaseResolver;

public class ContainerRowIndexResolver extends BaseResolver<Number> {

    @Override
    public Number resolve() throws Exception {
        return null;
    }
}
