/*
 * Binds EntityRouter to Project by passing Project.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Project;

public class LandscapeGate extends EntityRouter<Project> {

    public LandscapeGate() {
        this.setEntityClass(Project.class);
    }
}
