/*
 * Creates entities together with their join relations by handing the input entities and metadata
 * to the OrchestrationFacade, dispatching the delegate it returns, and storing the handled result
 * as the task's output entities. Failures never leave process: they are logged and the task is
 * marked through OperationResultHandler.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.CreateJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

public class CreateJoinOperation<E extends Entity> extends OrchestrationOperation<E, CreateJoinTask<E>> {

    @Override
    public void process(CreateJoinTask<E> task) {
        try {
            TaskDelegate<E, CreateJoinTask<E>> delegate
                    = OrchestrationFacade.getInstance().createJoin( task.getInput().getEntities(), task.getMetadata());
            // Dispatch must finish before getResult is read; the result is then passed through
            // OperationResultHandler together with the output.
            delegate.dispatch();
            task.getOutput().putEntities(OperationResultHandler.handleResult(delegate.getResult(), task.getOutput()));
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Create Join error.", ex);
            // Only the task is passed here, not the caught exception.
            OperationResultHandler.handleException(task);
        }
    }
}
