/*
 * Builds a FormatConfig from the prefix, minValue and maxValue params and returns its format()
 * result.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.dto.FormatConfig;
import com.elderia.orson.common.data.resolvers.BaseResolver;

public class AccountNumberResolver extends BaseResolver<String> {

    @Override
    public String resolve() throws Exception {

        FormatConfig formatDef = new FormatConfig(
            params.getString("prefix"),
            params.getNumber("minValue").longValue(),
            params.getNumber("maxValue").longValue()
        );

        return formatDef.format();
    }
}
