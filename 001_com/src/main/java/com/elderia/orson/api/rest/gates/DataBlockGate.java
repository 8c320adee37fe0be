/*
 * Binds EntityRouter to DataBlock by passing DataBlock.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DataBlock;

public class DataBlockGate extends EntityRouter<DataBlock> {

    public DataBlockGate() {
        this.setEntityClass(DataBlock.class);
    }
}
