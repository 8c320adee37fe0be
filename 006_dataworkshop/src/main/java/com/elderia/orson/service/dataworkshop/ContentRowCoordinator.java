/*
 * Specializes the inherited orchestration service base for ContentRow entities by setting the
 * entity class in its constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.engine.service.BaseEntityOrchestrationService;

public class ContentRowCoordinator extends BaseEntityOrchestrationService<ContentRow> {

    public ContentRowCoordinator() {
        super();
        this.setEntityClass(ContentRow.class);
    }
}
