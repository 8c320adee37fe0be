/*
 * Binds EntityRouter to ChildEntity by passing ChildEntity.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.ChildEntity;

public class NodeMapGate extends EntityRouter<ChildEntity> {

    public NodeMapGate() {
        this.setEntityClass(ChildEntity.class);
    }
}
