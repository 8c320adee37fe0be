/*
 * Binds EntityRouter to RuleCondition by passing RuleCondition.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.RuleCondition;

public class RuleConditionGate extends EntityRouter<RuleCondition> {

    public RuleConditionGate() {
        this.setEntityClass(RuleCondition.class);
    }
}
