/*
 * Integer-typed BaseResolver whose resolve() ignores its params and always hands back null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.resolvers.BaseResolver;

public class CoverageSizeResolver extends BaseResolver<Integer> {

    @Override
    public Integer resolve() throws Exception {
        return null;
    }
}
