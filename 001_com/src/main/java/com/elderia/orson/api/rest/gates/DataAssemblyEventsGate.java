/*
 * Binds EntityRouter to DataAssemblyEvent by passing DataAssemblyEvent.class to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.events.DataAssemblyEvent;

public class DataAssemblyEventsGate extends EntityRouter<DataAssemblyEvent> {

    public DataAssemblyEventsGate() {
        this.setEntityClass(DataAssemblyEvent.class);
    }
}
