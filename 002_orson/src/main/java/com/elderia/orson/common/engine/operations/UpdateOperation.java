/*
 * Updates entities directly through the operation's resource after preProcess runs two checks on
 * the task: the input list check and the unique constraint check. A ProcessingException from the
 * update is handed to the task as it is, while any other exception becomes a generic error.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.InputListHandler;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.UniqueHandler;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Basic update of entities, by calling the necessary service managers and returns a final result.
 */
public class UpdateOperation<E extends Entity> extends BaseServiceOperation<E, UpdateTask<E>> {

    @Override
    public void preProcess(UpdateTask<E> object) throws Exception {
        // The base preProcess runs first, then the input list check, then the unique check; an
        // exception from any of them ends preProcess before the later checks run.
        super.preProcess(object);
        // check list is valid
        new InputListHandler<E, UpdateTask<E>>().handle(object);
        // validate unique constraints:
        new UniqueHandler<E, UpdateTask<E>>().handle(object);
    }

    @Override
    public void process(UpdateTask<E> task) {
        try {
        	// get data in input list:
			List<E> updatedEntities = getResource().update(task.getInput().getEntities(), task.getMetadata());
			task.getOutput().putEntities(updatedEntities);
		} catch (ProcessingException ex) {
			InternalLogger.log(getClass(), "Update error.", ex);
			// Passing the exception itself lets the task carry this specific processing error,
			// unlike the generic handling below.
			OperationResultHandler.handleException(task, ex);
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "Update error.", ex);
			OperationResultHandler.handleException(task);
		}
    }

}
