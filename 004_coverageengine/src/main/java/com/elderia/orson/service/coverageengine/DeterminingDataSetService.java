/*
 * Binds the generic entity service to DeterminingDataSet entities by registering
 * DeterminingDataSet.class as its entity class on construction.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DeterminingDataSetService extends BaseEntityService<DeterminingDataSet> {

    public DeterminingDataSetService() {
        setEntityClass(DeterminingDataSet.class);
    }
}
