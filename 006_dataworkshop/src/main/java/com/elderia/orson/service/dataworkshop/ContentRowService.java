/*
 * Specializes the inherited entity service base for ContentRow by setting its entity class in the
 * constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class ContentRowService extends BaseEntityService<ContentRow> {

    public ContentRowService() {
        super();
        this.setEntityClass(ContentRow.class);
    }
}
