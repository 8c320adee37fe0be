/*
 * Binds EntityRouter to Scenario by passing Scenario.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Scenario;

public class ScenarioGate extends EntityRouter<Scenario> {

    public ScenarioGate() {
        this.setEntityClass(Scenario.class);
    }
}
