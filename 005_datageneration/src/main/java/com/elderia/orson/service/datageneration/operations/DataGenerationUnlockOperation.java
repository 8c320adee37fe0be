/*
 * Unlocks a single DataGeneration on demand. It loads the record by the input "id", calls
 * unlockAssembly, and saves it through an OperationFacade update flagged to ignore the version
 * handler. These are the same steps the locked-timer operation applies to expired locks. Errors
 * are logged and passed to ResultHandler with the task.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DataGenerationUnlockOperation extends OrchestrationOperation<DataGeneration, ExecuteTask<DataGeneration>> {

    @Override
    public void process(ExecuteTask<DataGeneration> task) throws Exception {
        try {
            // The id is converted with toString, so an absent id throws here, and the catch then
            // reports the failure on the task.
            DataGeneration dg = operations.retrieveId(IdList.put(task.getInput().get("id").toString()), DataGeneration.class).get();
            dg.unlockAssembly();
            TaskDelegate<DataGeneration, UpdateTask<DataGeneration>> updateDelegate =
                    OperationFacade.getInstance().update(EntityList.put(dg), DataGeneration.class);
            // The ignoreVersionHandler flag is set on the delegate's task context before dispatch,
            // so the update carries it.
            updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
            dg = updateDelegate.dispatch().getResult().getOutput().getEntity();
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataGenerationUnlockOperation failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
}
