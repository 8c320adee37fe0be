/*
 * Retrieves distinct values through the entity's Resource. The class's second type parameter T is
 * the value type of the returned ValueSet, not a task type. The input parameters and metadata go
 * to retrieveDistinct, and the ValueSet becomes the task output. Failures are logged and reported
 * through OperationResultHandler, with the exception attached only for ProcessingException.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;

import org.selnotia.baseutils.util.InternalLogger;

public class RetrieveDistinctOperation<E extends Entity, T> extends BaseServiceOperation<E, RetrieveDistinctTask<E ,T>> {

    @Override
    public void process(RetrieveDistinctTask<E, T> task) {
        try {
            ValueSet<T> valueSet = getResource().retrieveDistinct( task.getInput().getParams(), task.getMetadata());
            task.getOutput().setValueSet(valueSet);
        }
        catch(ProcessingException ex){
            InternalLogger.log(this.getClass(), "RetrieveDistinct error.", ex);
            OperationResultHandler.handleException(task, ex);
        }
        catch (Exception ex) {
            InternalLogger.log(this.getClass(), "RetrieveDistinct error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
