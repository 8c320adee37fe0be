/*
 * Binds EntityRouter to FilterRuleChangeEvent by passing FilterRuleChangeEvent.class to
 * setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.events.FilterRuleChangeEvent;

public class FilterRuleEventsGate extends EntityRouter<FilterRuleChangeEvent> {

    public FilterRuleEventsGate() {
        this.setEntityClass(FilterRuleChangeEvent.class);
    }
}
