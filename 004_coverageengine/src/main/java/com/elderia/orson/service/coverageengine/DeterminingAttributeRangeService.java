/*
 * Binds the generic entity service to DeterminingAttributeRange entities by registering
 * DeterminingAttributeRange.class as its entity class on construction.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.DeterminingAttributeRange;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DeterminingAttributeRangeService extends BaseEntityService<DeterminingAttributeRange> {

    public DeterminingAttributeRangeService() {
        setEntityClass(DeterminingAttributeRange.class);
    }
}
