/*
 * Binds EntityRouter to AssignmentRule by passing AssignmentRule.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.AssignmentRule;

public class AssignmentRuleGate extends EntityRouter<AssignmentRule> {

    public AssignmentRuleGate() {
        this.setEntityClass(AssignmentRule.class);
    }
}
