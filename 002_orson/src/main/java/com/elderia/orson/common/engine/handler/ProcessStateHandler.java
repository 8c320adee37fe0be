/*
 * Switches one process-info record, identified by id, to a given running state through a join
 * update, logging any exception instead of propagating it.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * 
 * The Orson! framework.
 * 
 * Updates a process to a new state.
 *
 */

public class ProcessStateHandler implements DataKeys {

    /**
     * The private constructor leaves only the static handle method for callers.
     */
    private ProcessStateHandler() {
	super();
    }

    public static void handle(String id, RunningState processState) {

	try {
	    DataTransport params = DataTransport.init("processInfoId", id).add("processState", processState);
	    OrchestrationFacade.getInstance().updateJoin(params, ProcessInfo.class).dispatch();
	} catch (Exception ex) {
	    // Failures are swallowed after logging, so callers cannot tell whether the state changed.
	    InternalLogger.log(ProcessStateHandler.class, "ERROR - while switching process info state.", ex);
	}
    }
}
