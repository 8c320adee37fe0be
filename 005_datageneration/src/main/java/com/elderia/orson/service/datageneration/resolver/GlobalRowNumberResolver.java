/*
 * Integer-typed BaseResolver; resolve() takes nothing from params and returns null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.resolvers.BaseResolver;

public class GlobalRowNumberResolver extends BaseResolver<Integer> {

    @Override
    public Integer resolve() throws Exception {
        return null;
    }
}
