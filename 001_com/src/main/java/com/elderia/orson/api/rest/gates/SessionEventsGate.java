/*
 * Binds EntityRouter to SessionEvent by passing SessionEvent.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.events.SessionEvent;

public class SessionEventsGate extends EntityRouter<SessionEvent> {

    public SessionEventsGate() {
        this.setEntityClass(SessionEvent.class);
    }
}
