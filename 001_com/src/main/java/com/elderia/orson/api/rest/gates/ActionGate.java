/*
 * Binds EntityRouter to Action by passing Action.class to setEntityClass at construction.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Action;

public class ActionGate extends EntityRouter<Action> {

    public ActionGate() {
        this.setEntityClass(Action.class);
    }
}
