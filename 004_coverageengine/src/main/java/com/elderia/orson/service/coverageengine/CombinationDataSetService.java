/*
 * Binds the generic entity service to CombinationDataSet entities by registering
 * CombinationDataSet.class as its entity class on construction.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.CombinationDataSet;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class CombinationDataSetService extends BaseEntityService<CombinationDataSet> {

    public CombinationDataSetService() {
        setEntityClass(CombinationDataSet.class);
    }
}
