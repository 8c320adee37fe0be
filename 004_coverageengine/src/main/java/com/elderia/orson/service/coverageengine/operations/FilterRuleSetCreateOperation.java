/*
 * Creates a filter rule set whose version fields are taken from its parent's version string.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.engine.operations.CreateOperation;
import com.elderia.orson.common.transport.task.CreateTask;

public class FilterRuleSetCreateOperation extends CreateOperation<FilterRuleSet> {

    @Override
    public void process(CreateTask<FilterRuleSet> task) {
        EntityReference<Entity> parent = task.getInput().getEntity().getParent();
        // Example: parent version "2.5" gives versionId "2" and internal version 5. The version
        // needs a dot followed by an integer, or the parsing below throws.
        String[] versionParts = parent.getVersion().split("\\.");
        task.getInput().getEntity().setVersionId(versionParts[0]);
        task.getInput().getEntity().setInternalVersion(Integer.valueOf(versionParts[1]));
        super.process(task);
    }
}
