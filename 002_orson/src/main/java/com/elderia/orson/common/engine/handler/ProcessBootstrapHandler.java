/*
 * Marks as aborted every stored process-info record for the operation's entity class whose state
 * still reports running. It queries ProcessInfo through the operation facade by the entity's
 * canonical class name, filters the running ones in memory, and dispatches one update for the
 * whole batch.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 
 * The Orson! framework.
 * 
 * Automatically cleanup leftover active processes at bootstrap time.
 *
 */

public class ProcessBootstrapHandler<E extends Entity> extends BootstrapEntityHandler<E, ExecuteTask<E>, OrchestrationOperation<E, ExecuteTask<E>>> implements DataKeys {

    @Override
    public void handle(final OrchestrationOperation<E, ExecuteTask<E>> operation) throws Exception {

	DataTransport params = DataTransport.init("entityClassName", operation.getEntityClass().getCanonicalName());
	// The filter uses the package-qualified canonical name, not the simple name that
	// ResourceOperations uses for resource lookup.
	TaskDelegate<ProcessInfo, RetrieveCriteriaTask<ProcessInfo>> delegate = OperationFacade.getInstance().retrieveCriteria(params,	ProcessInfo.class);

	EntityList<ProcessInfo> infos = delegate.dispatch().getResult().getOutput().getEntities();

	// Records whose state does not report running are left as they are.
	List<ProcessInfo> toUpdate = infos.stream().filter(info -> info.getProcessState().isRunning()).collect(Collectors.toList());

	// An empty match skips the update dispatch entirely.
	if (!toUpdate.isEmpty()) {
	    // States are changed on the retrieved objects first, so the update sends the aborted
	    // state.
	    toUpdate.forEach(info -> info.setProcessState(RunningState.ABORTED));
	    OperationFacade.getInstance().update(toUpdate, ProcessInfo.class).dispatch();
	}
    }
}
