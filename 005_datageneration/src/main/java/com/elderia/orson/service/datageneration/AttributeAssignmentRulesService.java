/*
 * Entity service for AttributeAssignmentRules records; its constructor passes
 * AttributeAssignmentRules.class to setEntityClass, so the generic base service is typed to that
 * entity.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class AttributeAssignmentRulesService extends BaseEntityService<AttributeAssignmentRules> {

    public AttributeAssignmentRulesService() {
        this.setEntityClass(AttributeAssignmentRules.class);
    }
}
