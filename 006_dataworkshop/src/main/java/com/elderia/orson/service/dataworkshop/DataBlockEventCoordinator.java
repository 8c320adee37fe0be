/*
 * Specializes the inherited coordinator base for DataBlock entities, setting the entity class
 * right after the superclass constructor runs.
 */
package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.engine.orchestration.BaseCoordinator;

public class DataBlockEventCoordinator extends BaseCoordinator<DataBlock> {

    public DataBlockEventCoordinator() {
        super();
        this.setEntityClass(DataBlock.class);
    }
}
