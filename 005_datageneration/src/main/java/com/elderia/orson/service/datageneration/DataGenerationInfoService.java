/*
 * Entity service for DataGenerationInfo records, typed by passing DataGenerationInfo.class to
 * setEntityClass in its constructor.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class DataGenerationInfoService extends BaseEntityService<DataGenerationInfo> {

    public DataGenerationInfoService() {
        this.setEntityClass(DataGenerationInfo.class);
    }

}
