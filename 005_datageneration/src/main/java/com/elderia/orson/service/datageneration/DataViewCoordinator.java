/*
 * Orchestration service for DataView entities, paired with DataViewService, which uses the plain
 * entity base for the same class.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class DataViewCoordinator extends BaseEntityOrchestrationService<DataView> {

    public DataViewCoordinator() {
        this.setEntityClass(DataView.class);
    }

}
