/*
 * Deletes entities by id through the entity's Resource. preProcess runs the configured pre-process
 * handlers and then the input-list handler. process passes the input ids and metadata to
 * Resource.delete and stores the number deleted as the output count. Errors are logged and
 * reported through OperationResultHandler, never thrown.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.InputListHandler;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.DeleteTask;

import org.selnotia.baseutils.util.InternalLogger;

public class DeleteOperation<E extends Entity> extends BaseServiceOperation<E, DeleteTask<E>> {

    @Override
    public void preProcess(DeleteTask<E> object) throws Exception{
        super.preProcess(object);
        // Runs after the configured handlers; an exception here escapes preProcess.
        new InputListHandler<E, DeleteTask<E>>().handle(object);
    }

    @Override
    public void process(DeleteTask<E> task) {
        try {
            int numberDeleted = getResource().delete(task.getInput().getIds(), task.getMetadata());
            task.getOutput().setCount(numberDeleted);
        } catch (ProcessingException ex) {
            InternalLogger.log(this.getClass(), "Delete error.", ex);
            OperationResultHandler.handleException(task, ex);
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Delete error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
