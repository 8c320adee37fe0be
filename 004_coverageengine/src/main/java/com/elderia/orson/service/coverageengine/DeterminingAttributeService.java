/*
 * Binds the generic entity service to DeterminingAttribute entities by registering
 * DeterminingAttribute.class as its entity class on construction.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DeterminingAttributeService extends BaseEntityService<DeterminingAttribute> {

    public DeterminingAttributeService() {
        setEntityClass(DeterminingAttribute.class);
    }
}
