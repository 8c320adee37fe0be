/*
 * Entity service for DataAssemblyEvent records; all behavior comes from the generic base service.
 */
package com.elderia.orson.service.events;

import com.elderia.orson.common.data.entities.events.DataAssemblyEvent;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataAssemblyEventService extends BaseEntityService<DataAssemblyEvent> {
    public DataAssemblyEventService() {
        // The entity class is passed explicitly because the generic type is erased at runtime.
        this.setEntityClass(DataAssemblyEvent.class);
    }
}
