/*
 * Binds EntityRouter to ContentRow by passing ContentRow.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.ContentRow;

public class CoverageMatrixGate extends EntityRouter<ContentRow> {

    public CoverageMatrixGate() {
        this.setEntityClass(ContentRow.class);
    }
}
