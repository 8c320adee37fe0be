/*
 * Binds EntityRouter to FilterRuleSet by passing FilterRuleSet.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.FilterRuleSet;

public class FilterRuleSetGate extends EntityRouter<FilterRuleSet> {

    public FilterRuleSetGate() {
        this.setEntityClass(FilterRuleSet.class);
    }
}
