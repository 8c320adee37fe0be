/*
 * Entity service for AssignmentRule records; the constructor binds the generic BaseEntityService
 * to the AssignmentRule class when the service is created.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class AssignmentRuleService extends BaseEntityService<AssignmentRule> {

    public AssignmentRuleService() {
        this.setEntityClass(AssignmentRule.class);
    }
}
