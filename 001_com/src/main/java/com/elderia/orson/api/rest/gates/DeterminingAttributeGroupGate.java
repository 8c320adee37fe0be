/*
 * Binds EntityRouter to DeterminingAttributeGroup by passing its class object to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DeterminingAttributeGroup;

public class DeterminingAttributeGroupGate extends EntityRouter<DeterminingAttributeGroup> {

    public DeterminingAttributeGroupGate() {
        this.setEntityClass(DeterminingAttributeGroup.class);
    }
}
