/*
 * Entity service for SessionEvent records, inheriting all behavior from the generic base service.
 */
package com.elderia.orson.service.events;

import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class SessionEventService extends BaseEntityService<SessionEvent> {
    public SessionEventService() {
        // Supplies the runtime class that erasure removes from the type argument.
        this.setEntityClass(SessionEvent.class);
    }
}
