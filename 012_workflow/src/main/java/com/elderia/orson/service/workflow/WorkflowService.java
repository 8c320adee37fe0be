/*
 * Gives generic entity service handling for Workflow entities by registering Workflow as the
 * entity class.
 */
package com.elderia.orson.service.workflow;

import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class WorkflowService extends BaseEntityService<Workflow> {

    public WorkflowService() {
        this.setEntityClass(Workflow.class);
    }

}
