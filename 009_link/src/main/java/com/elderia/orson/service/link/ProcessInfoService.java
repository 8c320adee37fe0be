/*
 * Entity service for ProcessInfo; the constructor sets ProcessInfo.class as the entity class of
 * the inherited BaseEntityService.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class ProcessInfoService extends BaseEntityService<ProcessInfo> {

    public ProcessInfoService() {
        this.setEntityClass(ProcessInfo.class);
    }

}
