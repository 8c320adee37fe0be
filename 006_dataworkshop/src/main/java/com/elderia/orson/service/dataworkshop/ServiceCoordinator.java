/*
 * Specializes the inherited orchestration service base for DataContent entities by setting
 * DataContent as the entity class in its constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class ServiceCoordinator extends BaseEntityOrchestrationService<DataContent> {

    public ServiceCoordinator() {
        super();
        this.setEntityClass(DataContent.class);
    }
}
