/*
 * Binds EntityRouter to DataContent by passing DataContent.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DataContent;

public class DataContentGate extends EntityRouter<DataContent> {

    public DataContentGate() {
        this.setEntityClass(DataContent.class);
    }
}
