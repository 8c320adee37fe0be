/*
 * Binds EntityRouter to Action by passing Action.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Action;

public class ScenarioActionGate extends EntityRouter<Action> {

    public ScenarioActionGate() {
        this.setEntityClass(Action.class);
    }
}
