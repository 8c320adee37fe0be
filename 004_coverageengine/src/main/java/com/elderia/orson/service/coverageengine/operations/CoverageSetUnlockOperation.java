/*
 * Unlocks one coverage set on request: loads the DeterminingDataSet by the "id" in the task input,
 * clears its lock and saves it through an update with ignoreVersionHandler set in the task
 * context. Any exception is logged and passed to ResultHandler together with the task instead of
 * being thrown.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.InternalLogger;

public class CoverageSetUnlockOperation extends OrchestrationOperation<DeterminingDataSet, ExecuteTask<DeterminingDataSet>> {
    @Override
    public void process(ExecuteTask<DeterminingDataSet> task) throws Exception {
        try {
            // The id is taken from the task input's "id" entry via toString.
            DeterminingDataSet dds =
                operations
                        .retrieveId(IdList.put(task.getInput().get("id").toString()), DeterminingDataSet.class)
                        .get();

            dds.unlockCoverageSet();

            TaskDelegate<DeterminingDataSet, UpdateTask<DeterminingDataSet>> updateDelegate =
                    OperationFacade.getInstance().update(EntityList.put(dds), DeterminingDataSet.class);

            updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
            // Unlike the timer operation, dispatch is called without a target name or mode, so the
            // delegate's defaults apply.
            UpdateTask<DeterminingDataSet> updated = updateDelegate.dispatch().getResult();

            dds = updated.getOutput().getEntity();
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - CoverageSetUnlockOperation failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
}
