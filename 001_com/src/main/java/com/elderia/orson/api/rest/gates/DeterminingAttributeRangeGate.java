/*
 * Binds EntityRouter to DeterminingAttributeRange by passing its class object to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DeterminingAttributeRange;

public class DeterminingAttributeRangeGate extends EntityRouter<DeterminingAttributeRange> {

    public DeterminingAttributeRangeGate() {
        this.setEntityClass(DeterminingAttributeRange.class);
    }
}
