/*
 * Entity service for DataBlockContentRetrieveEvent records, adding nothing to the generic base
 * service beyond naming its entity type.
 */
package com.elderia.orson.service.events;

import com.elderia.orson.common.data.entities.events.DataBlockContentRetrieveEvent;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataBlockContentRetrieveEventService extends BaseEntityService<DataBlockContentRetrieveEvent> {

    public DataBlockContentRetrieveEventService() {
        // Erasure hides the type argument at runtime, so the class is supplied here.
        this.setEntityClass(DataBlockContentRetrieveEvent.class);
    }

}
