package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.InputListHandler;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves retrieve id queries by calling the necessary service managers and returns a final result.
 * @param <E> the type of {@link Entity}
 */
public class RetrieveIdOperation<E extends Entity> extends BaseServiceOperation<E, RetrieveIdTask<E>> {

	/**
	 * Base checks run first, then the id list is validated before process is reached.
	 */
	@Override
	public void preProcess(RetrieveIdTask<E> object) throws Exception {
		super.preProcess(object);
		// check list is valid
		new InputListHandler<E, RetrieveIdTask<E>>().handle(object);
	}

	@Override
	public void process(RetrieveIdTask<E> task) {
		// A ProcessingException is handed to the result handler as is. Any other exception is
		// reported in the generic form. Neither is rethrown, so callers see failure only through
		// the task output.
		try {
		    // call DAO for retrieve:
			List<E> retrievedEntities = getResource().retrieveId(task.getInput().getIds(), task.getMetadata());
			task.getOutput().putEntities(retrievedEntities);
		} catch (ProcessingException ex) {
			InternalLogger.log(getClass(), "RetrieveId error.", ex);
			OperationResultHandler.handleException(task, ex);
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "RetrieveId error.", ex);
			OperationResultHandler.handleException(task);
		}
	}
	
}
