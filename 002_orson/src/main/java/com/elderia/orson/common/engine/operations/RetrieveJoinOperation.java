/*
 * Resolves a join retrieval by passing the task's input params and metadata to the orchestration
 * facade, dispatching the returned delegate, and copying its entities into this task's output. Any
 * exception, whatever its kind, is logged and recorded on the task as a generic error through
 * OperationResultHandler.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves join operations through the orchestration facade.
 */
public class RetrieveJoinOperation<E extends Entity> extends OrchestrationOperation<E, RetrieveJoinTask<E>> {

	@Override
	public void process(RetrieveJoinTask<E> task) {
		try {
			// get result from the orchestration call
			TaskDelegate<E, RetrieveJoinTask<E>> delegate = OrchestrationFacade.getInstance().retrieveJoin(task.getInput().getParams(), task.getMetadata());
			delegate.dispatch();
			
			// handleResult also receives this task's output, which other operations here check
			// with hasError right after the call, so a failed delegate shows on this task as well.
			task.getOutput().putEntities(OperationResultHandler.handleResult(delegate.getResult(), task.getOutput()));
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "RetrieveJoin error.", ex);
			OperationResultHandler.handleException(task);
		}
	}

}
