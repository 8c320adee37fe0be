/*
 * Entity service for RuleCondition records; the constructor sets RuleCondition.class as the entity
 * class on the generic base.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.RuleCondition;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class RuleConditionService extends BaseEntityService<RuleCondition> {

    public RuleConditionService() {
        this.setEntityClass(RuleCondition.class);
    }
}
