/*
 * Binds EntityRouter to RuleSet by passing RuleSet.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.RuleSet;

public class RuleSetGate extends EntityRouter<RuleSet> {

    public RuleSetGate() {
        this.setEntityClass(RuleSet.class);
    }
}
