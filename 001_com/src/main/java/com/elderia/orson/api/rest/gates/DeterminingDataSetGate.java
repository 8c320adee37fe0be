/*
 * Binds EntityRouter to DeterminingDataSet by passing DeterminingDataSet.class to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DeterminingDataSet;

public class DeterminingDataSetGate extends EntityRouter<DeterminingDataSet> {

    public DeterminingDataSetGate() {
        this.setEntityClass(DeterminingDataSet.class);
    }
}
