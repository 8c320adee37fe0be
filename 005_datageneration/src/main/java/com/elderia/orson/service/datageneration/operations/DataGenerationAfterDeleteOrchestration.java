/*
 * Cleans up after DataGenerations are deleted. For each deleted id, it queries the StepTargets
 * whose "parent.id" matches, collects their ids across all generations, and deletes them in one
 * call. Errors are logged and handed to ResultHandler with the task.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.DeleteTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Deletes all the generated {@link StepTarget} when the {@link DataGeneration}
 * is deleted.
 *
 */
public class DataGenerationAfterDeleteOrchestration extends OrchestrationOperation<DataGeneration, DeleteTask<DataGeneration>> {

    @Override
    public void process(DeleteTask<DataGeneration> task) {
        try {
            List<String> toDelete = new ArrayList<>();
            for (String id : task.getInput().getIds()) {
                // One query is made per deleted id; an id with no targets adds nothing to the
                // list.
                List<StepTarget> targets = operations.retrieveCriteria(DataTransport.init("parent.id", id), StepTarget.class);
                toDelete.addAll(EntityHelper.getIds(targets));
            }
            // When no targets were found for any id, the delete call is skipped.
            if (!toDelete.isEmpty()) {
                operations.delete(toDelete, StepTarget.class);
            }
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataGenerationAfterDeleteOrchestration failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
}
