/*
 * Coordinator built on BaseCoordinator and bound through setEntityClass to the DataBlock entity,
 * which DataBlockCoordinator also handles through a different base type.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.engine.orchestration.BaseCoordinator;

public class CoverageEventCoordinator extends BaseCoordinator<DataBlock> {

    public CoverageEventCoordinator() {
        this.setEntityClass(DataBlock.class);
    }
}
