/*
 * Specializes the inherited entity service base for DataContent by setting its entity class in the
 * constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataContentService extends BaseEntityService<DataContent> {

    public DataContentService() {
        super();
        this.setEntityClass(DataContent.class);
    }
}
