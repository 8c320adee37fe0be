/*
 * Binds EntityRouter to DataBlockContentRetrieveEvent by passing its class object to
 * setEntityClass at construction, because the type argument is erased.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.events.DataBlockContentRetrieveEvent;

public class DataBlockContentRetrieveEventsGate extends EntityRouter<DataBlockContentRetrieveEvent> {

    public DataBlockContentRetrieveEventsGate() {
        this.setEntityClass(DataBlockContentRetrieveEvent.class);
    }
}
