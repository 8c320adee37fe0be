/*
 * Entity service for StepTarget records, typed by setting StepTarget.class on the generic
 * BaseEntityService in its constructor.
 */
package com.elderia.orson.service.datageneration;

import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class StepTargetService extends BaseEntityService<StepTarget> {

    public StepTargetService() {
        this.setEntityClass(StepTarget.class);
    }

}
