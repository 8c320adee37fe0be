/*
 * Deletes join relations by handing the input parameters and metadata to the OrchestrationFacade
 * and dispatching the delegate it returns. The delegate's result, after OperationResultHandler
 * handles it with the output, becomes the task's output count. Any failure is logged and the task
 * is marked through OperationResultHandler instead of being thrown.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.DeleteJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DeleteJoinOperation<E extends Entity> extends OrchestrationOperation<E, DeleteJoinTask<E>> {

    @Override
    public void process(DeleteJoinTask<E> task) {
        try {
            TaskDelegate<E, DeleteJoinTask<E>> delegate
                    = OrchestrationFacade.getInstance().deleteJoin( task.getInput().getParams(), task.getMetadata());
            delegate.dispatch();
            // getResult is read only after dispatch has returned; the handled value is stored as
            // the count.
            task.getOutput().setCount(OperationResultHandler.handleResult(delegate.getResult(), task.getOutput()));
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Delete Join error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
