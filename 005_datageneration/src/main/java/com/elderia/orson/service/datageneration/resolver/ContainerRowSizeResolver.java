/*
 * Integer-typed resolver on the BaseResolver contract whose resolve() reads no params and returns
 * null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.resolvers.BaseResolver;

public class ContainerRowSizeResolver extends BaseResolver<Integer> {

    @Override
    public Integer resolve() throws Exception {
        return null;
    }
}
