/*
 * Entity service for CalculateCoverageEvent records; all behavior comes from the generic base
 * service.
 */
package com.elderia.orson.service.events;

import com.elderia.orson.common.data.entities.events.CalculateCoverageEvent;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class CalculateCoverageEventService extends BaseEntityService<CalculateCoverageEvent> {
    public CalculateCoverageEventService() {
        // The type argument is erased at runtime, so the entity class is handed over explicitly.
        this.setEntityClass(CalculateCoverageEvent.class);
    }
}
