/*
 * Specializes the inherited entity service base for DataBlock by setting its entity class in the
 * constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataBlockService extends BaseEntityService<DataBlock> {

    public DataBlockService() {
        super();
        this.setEntityClass(DataBlock.class);
    }
}
