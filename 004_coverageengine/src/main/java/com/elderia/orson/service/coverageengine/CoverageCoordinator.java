/*
 * Binds the generic entity service to DeterminingDataSet entities by registering
 * DeterminingDataSet.class as its entity class.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class CoverageCoordinator extends BaseEntityService<DeterminingDataSet> {

    public CoverageCoordinator() {
        setEntityClass(DeterminingDataSet.class);
    }
}
