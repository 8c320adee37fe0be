/*
 * Performs an update join by passing the task's input entities and metadata to the orchestration
 * facade, dispatching the returned delegate and storing its merged result in this task's output.
 * Any exception is logged and recorded on the task as a generic error.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.UpdateJoinTask;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Solves update join operations, by calling the necessary components.
 */
public class UpdateJoinOperation<E extends Entity> extends OrchestrationOperation<E, UpdateJoinTask<E>> {

	@Override
	public void process(UpdateJoinTask<E> task) {
		try {
			TaskDelegate<E, UpdateJoinTask<E>> delegate = OrchestrationFacade.getInstance().updateJoin(task.getInput().getEntities(), task.getMetadata());
			// dispatch runs the delegated update; its result is read only after this call.
			delegate.dispatch();
			// extract result in merged way
			task.getOutput().putEntities(OperationResultHandler.handleResult(delegate.getResult(), task.getOutput()));
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "Create Join error.", ex);
			OperationResultHandler.handleException(task);
		}
	}

}
