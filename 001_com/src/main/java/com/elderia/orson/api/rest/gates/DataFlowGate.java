/*
 * Binds EntityRouter to DataFlow by passing DataFlow.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DataFlow;

public class DataFlowGate extends EntityRouter<DataFlow> {

    public DataFlowGate() {
        this.setEntityClass(DataFlow.class);
    }
}
