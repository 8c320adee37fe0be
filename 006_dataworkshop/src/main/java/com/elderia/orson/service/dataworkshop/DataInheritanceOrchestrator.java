/*
 * Extends the plain entity service base, not the orchestration base, for DataBlock, setting the
 * entity class in its constructor.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataInheritanceOrchestrator extends BaseEntityService<DataBlock> {

    public DataInheritanceOrchestrator() {
        super();
        this.setEntityClass(DataBlock.class);
    }
}
