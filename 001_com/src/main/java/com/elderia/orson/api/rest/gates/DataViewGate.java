/*
 * Binds EntityRouter to DataView by passing DataView.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DataView;

public class DataViewGate extends EntityRouter<DataView> {

    public DataViewGate() {
        this.setEntityClass(DataView.class);
    }
}
