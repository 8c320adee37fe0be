/*
 * Binds EntityRouter to FilterRule by passing FilterRule.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.FilterRule;

public class FilterRuleGate extends EntityRouter<FilterRule> {

    public FilterRuleGate() {
        this.setEntityClass(FilterRule.class);
    }
}
