/*
 * Binds EntityRouter to CalculateCoverageEvent by passing its class object to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.events.CalculateCoverageEvent;

public class CalculateCoverageEventsGate extends EntityRouter<CalculateCoverageEvent> {

    public CalculateCoverageEventsGate() {
        this.setEntityClass(CalculateCoverageEvent.class);
    }
}
