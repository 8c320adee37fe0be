/*
 * Binds EntityRouter to CoverageInfo by passing CoverageInfo.class to setEntityClass when
 * constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.CoverageInfo;

public class CoverageMatrixInfoGate extends EntityRouter<CoverageInfo> {

    public CoverageMatrixInfoGate() {
        this.setEntityClass(CoverageInfo.class);
    }
}
