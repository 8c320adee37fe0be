/*
 * Binds EntityRouter to DataGenerationInfo by passing DataGenerationInfo.class to setEntityClass
 * when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.DataGenerationInfo;

public class DataGenerationInfoGate extends EntityRouter<DataGenerationInfo> {

    public DataGenerationInfoGate() {
        this.setEntityClass(DataGenerationInfo.class);
    }
}
