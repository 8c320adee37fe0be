/*
 * Binds EntityRouter to ContentRow by passing ContentRow.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.ContentRow;

public class ContentRowOrchestratorGate extends EntityRouter<ContentRow> {

    public ContentRowOrchestratorGate() {
        this.setEntityClass(ContentRow.class);
    }
}
