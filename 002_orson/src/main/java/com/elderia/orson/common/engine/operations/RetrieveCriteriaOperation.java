/*
 * Retrieves entities that match criteria: the input parameters and metadata go to the entity's
 * Resource, and the returned list becomes the task's output entities. A ProcessingException is
 * logged and handed on together with the task; any other exception is logged and only the task is
 * reported through OperationResultHandler.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class RetrieveCriteriaOperation<E extends Entity> extends BaseServiceOperation<E, RetrieveCriteriaTask<E>> {

    @Override
    public void process(RetrieveCriteriaTask<E> task) {
        try {
            List<E> retrievedEntities = getResource().retrieveCriteria( task.getInput().getParams(), task.getMetadata());
            task.getOutput().putEntities(retrievedEntities);
        }
        catch(ProcessingException ex){
            InternalLogger.log(this.getClass(), "RetrieveCriteria error.", ex);
            OperationResultHandler.handleException(task, ex);
        }
        catch (Exception ex) {
            InternalLogger.log(this.getClass(), "RetrieveCriteria error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
