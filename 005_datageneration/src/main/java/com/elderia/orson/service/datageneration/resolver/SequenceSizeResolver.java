/*
 * Integer resolver following the BaseResolver contract; resolve() ignores params and returns null.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.resolvers.BaseResolver;

public class SequenceSizeResolver extends BaseResolver<Integer> {

    @Override
    public Integer resolve() throws Exception {
        return null;
    }
}
