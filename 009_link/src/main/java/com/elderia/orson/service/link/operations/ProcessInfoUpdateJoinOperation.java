/*
 * Closes out a process record. It reads processInfoId and processState from the task input, loads
 * that ProcessInfo, sets the new state and an end time of the current epoch milliseconds, saves
 * the record, and returns the updated record in the task output.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.UpdateJoinOperation;
import com.elderia.orson.common.transport.task.UpdateJoinTask;

import java.util.Date;

import org.selnotia.baseutils.util.InternalLogger;

public class ProcessInfoUpdateJoinOperation extends UpdateJoinOperation<ProcessInfo> {

    @Override
    public void process(UpdateJoinTask<ProcessInfo> task) {

        try {

            String processId = (String) task.getInput().get("processInfoId");
            RunningState processState = (RunningState) task.getInput().get("processState");

            ProcessInfo info = operations.retrieveId(IdList.put(processId), ProcessInfo.class).get();

            // An unknown id leaves the output empty and raises no error.
            if(info != null) {
                info.setProcessState(processState);
                // The end time is written on every state update, whatever the new state is, so a
                // later update overwrites it.
                info.setEndTime(new Date().getTime());
                info = operations.update(EntityList.put(info), ProcessInfo.class).get();
                task.getOutput().putEntity(info);
            }

        } catch (ProcessingException ex) {
            // Only ProcessingException is handled here; other exceptions, such as a
            // ClassCastException from a wrongly typed input value, propagate out of this method.
            InternalLogger.log(getClass(), "ERROR - ProcessInfoUpdateJoinOperation failed.", ex);
            OperationResultHandler.handleException(task);
        }

    }

}
