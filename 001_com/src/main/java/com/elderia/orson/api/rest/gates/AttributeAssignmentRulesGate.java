/*
 * Binds EntityRouter to AttributeAssignmentRules by passing its class object to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;

public class AttributeAssignmentRulesGate extends EntityRouter<AttributeAssignmentRules> {

    public AttributeAssignmentRulesGate() {
        this.setEntityClass(AttributeAssignmentRules.class);
    }
}
