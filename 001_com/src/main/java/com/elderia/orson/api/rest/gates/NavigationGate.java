/*
 * Binds BaseRouter to plain String values by setting String.class as the entity class.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.BaseRouter;

public class NavigationGate extends BaseRouter<String> {

    public NavigationGate() {
        this.setEntityClass(String.class);
    }
}
