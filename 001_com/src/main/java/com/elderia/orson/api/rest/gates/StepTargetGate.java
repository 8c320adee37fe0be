/*
 * Binds EntityRouter to StepTarget by passing StepTarget.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.StepTarget;

public class StepTargetGate extends EntityRouter<StepTarget> {

    public StepTargetGate() {
        this.setEntityClass(StepTarget.class);
    }
}
