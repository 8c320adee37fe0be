/*
 * Binds EntityRouter to DeterminingAttribute by passing DeterminingAttribute.class to
 * setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DeterminingAttribute;

public class DeterminingAttributeGate extends EntityRouter<DeterminingAttribute> {

    public DeterminingAttributeGate() {
        this.setEntityClass(DeterminingAttribute.class);
    }
}
