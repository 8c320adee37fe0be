/*
 * Binds EntityRouter to DataGeneration by passing DataGeneration.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DataGeneration;

public class DataGenerationGate extends EntityRouter<DataGeneration> {

    public DataGenerationGate() {
        this.setEntityClass(DataGeneration.class);
    }
}
