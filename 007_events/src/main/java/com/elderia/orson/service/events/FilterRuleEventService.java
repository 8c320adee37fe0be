/*
 * Entity service for FilterRuleChangeEvent records; all behavior comes from the generic base
 * service.
 */
package com.elderia.orson.service.events;

import com.elderia.orson.common.data.entities.events.FilterRuleChangeEvent;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class FilterRuleEventService extends BaseEntityService<FilterRuleChangeEvent> {

    public FilterRuleEventService() {
        // The entity class is passed explicitly because the type argument is erased at runtime.
        this.setEntityClass(FilterRuleChangeEvent.class);
    }

}
