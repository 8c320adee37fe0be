/*
 * Binds EntityRouter to ProjectAccess by passing ProjectAccess.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.ProjectAccess;

public class ProjectAccessGate extends EntityRouter<ProjectAccess> {

    public ProjectAccessGate() {
        this.setEntityClass(ProjectAccess.class);
    }
}
