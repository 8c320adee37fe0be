/*
 * Ties the generic entity router to the Workflow entity by setting its class at construction.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Workflow;

public class WorkflowGate extends EntityRouter<Workflow> {
    public WorkflowGate() {
        super.setEntityClass(Workflow.class);
    }
}
