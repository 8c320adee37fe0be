/*
 * Plain BaseEntityService for ProcessInfo, not the orchestration base; the constructor sets
 * ProcessInfo.class as its entity class.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class ProcessInfoOrchestrator extends BaseEntityService<ProcessInfo> {

    public ProcessInfoOrchestrator() {
        this.setEntityClass(ProcessInfo.class);
    }

}
