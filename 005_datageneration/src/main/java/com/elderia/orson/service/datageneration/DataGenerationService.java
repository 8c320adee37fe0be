/*
 * Entity service for DataGeneration records; DataGenerationCoordinator covers the same entity on
 * the orchestration base instead.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataGenerationService extends BaseEntityService<DataGeneration> {

    public DataGenerationService() {
        this.setEntityClass(DataGeneration.class);
    }

}
