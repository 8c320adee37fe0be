package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveLikeTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves retrieve like query by calling the necessary service managers and returns a final result.
 * @param <E> the type of {@link Entity}
 */
public class RetrieveLikeOperation<E extends Entity> extends BaseServiceOperation<E, RetrieveLikeTask<E>> {

	/**
	 * A ProcessingException is forwarded to the result handler. Any other exception is reported
	 * generically. Both are logged and swallowed, so failure is visible only in the task output,
	 * never as a thrown exception.
	 */
	@Override
	public void process(RetrieveLikeTask<E> task) {
		try {
		    // call DAO for retrieve:
			List<E> retrievedEntities = getResource().retrieveLike(task.getInput().getParams(), task.getMetadata());
			task.getOutput().putEntities(retrievedEntities);
		} catch (ProcessingException ex) {
			InternalLogger.log(getClass(), "RetrieveLike error.", ex);
			// if its a processing exception return the same exception:
			OperationResultHandler.handleException(task, ex);
		} catch (Exception ex) {
			 // else its an unexpected error return what happened:
			InternalLogger.log(getClass(), "RetrieveLike error.", ex);
			OperationResultHandler.handleException(task);
		}
	}
	
}
