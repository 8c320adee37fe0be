/*
 * Integer resolver following the BaseResolver contract; its resolve() reads no params and yields
 * null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.resolvers.BaseResolver;

public class CoverageIndexResolver extends BaseResolver<Integer> {

    @Override
    public Integer resolve() throws Exception {
        return null;
    }
}
