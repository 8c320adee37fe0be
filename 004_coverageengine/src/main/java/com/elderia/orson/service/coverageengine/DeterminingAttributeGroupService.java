/*
 * Binds the generic entity service to DeterminingAttributeGroup entities by registering
 * DeterminingAttributeGroup.class as its entity class on construction.
 */
package com.elderia.orson.service.coverageengine;

import com.elderia.orson.common.data.entities.DeterminingAttributeGroup;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DeterminingAttributeGroupService extends BaseEntityService<DeterminingAttributeGroup> {

    public DeterminingAttributeGroupService() {
        setEntityClass(DeterminingAttributeGroup.class);
    }
}
