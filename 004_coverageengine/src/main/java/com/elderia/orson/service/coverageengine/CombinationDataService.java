/*
 * Binds the generic entity service to CombinationData entities by registering
 * CombinationData.class as its entity class.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.CombinationData;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class CombinationDataService extends BaseEntityService<CombinationData> {

    public CombinationDataService() {
        setEntityClass(CombinationData.class);
    }
}
