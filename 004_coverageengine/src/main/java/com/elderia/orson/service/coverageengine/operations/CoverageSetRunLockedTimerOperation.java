/*
 * Runs a background job that releases coverage sets locked for 60 minutes or more. process starts
 * a named Timer that first fires after one minute and then once a minute. Each tick loads every
 * DeterminingDataSet with a non-null lockedDate and unlocks those whose lock time plus 60 minutes
 * has passed. Each unlocked set is saved through a blocking straight-update dispatch with
 * ignoreVersionHandler set in the task context.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

public class CoverageSetRunLockedTimerOperation extends OrchestrationOperation<DeterminingDataSet, ExecuteTask<DeterminingDataSet>> {

    /**
     * One TimerTask per operation object; java.util.Timer accepts a TimerTask only once, so a
     * second process call on the same instance makes schedule throw IllegalStateException.
     */
    private final TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                DataTransport params = DataTransport.init("lockedDate", (Date) null, ComparisonOperator.NOT_EQL);
                EntityList<DeterminingDataSet> dds =
                        operations
                                .retrieveCriteria(params, DeterminingDataSet.class);

                LocalDateTime now = LocalDateTime.now();
                for (int i = 0; i < dds.size(); i++) {
                    // This inner try keeps one failing set from stopping the loop; the error is
                    // logged and the next set is tried.
                    try {
                    DeterminingDataSet dd = dds.get(i);
                    LocalDateTime lockedAtPlusTimeout =
                            dd.getLockedDate().toInstant().atZone(ZoneId.systemDefault())
                            .toLocalDateTime().plusMinutes(60L);

                    // lockedDate is converted through the system default zone to compare with the
                    // same zone's current time; a set locked at 10:00 becomes eligible from 11:00
                    // onward.
                    if (now.compareTo(lockedAtPlusTimeout) >= 0) {
                        dd.unlockCoverageSet();

                        TaskDelegate<DeterminingDataSet, UpdateTask<DeterminingDataSet>> updateDelegate =
                                OperationFacade.getInstance().update(EntityList.put(dd), DeterminingDataSet.class);

                        // The flag goes into the update task's context before dispatch so it
                        // travels with the request; BLOCK makes dispatch wait for the result
                        // before the next set is handled.
                        updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
                        UpdateTask<DeterminingDataSet> updated = updateDelegate.dispatch("DeterminingDataSetStraightUpdate", DispatchMode.BLOCK).getResult();
                        dd = updated.getOutput().getEntity();
                    }
                    } catch (Exception e) {
                        InternalLogger.log(this.getClass(), "ERROR - Coverage Set Locked Timer failed to unlock a set.", e);
                    }
                }
            } catch (Exception e) {
                // A failure to load the sets ends this tick. The exception is caught, so
                // the timer keeps running and retries on the next tick.
                InternalLogger.log(this.getClass(), "ERROR - Coverage Set Locked Timer failed.", e);
                e.printStackTrace();
            }
        }
    };

    @Override
    public void process(ExecuteTask<DeterminingDataSet> task) throws Exception {
        // Each call starts a new timer thread named LockedCoverageSetTimer, with a 60000 ms delay
        // and period.
        Timer timer = new Timer("LockedCoverageSetTimer");
        timer.schedule(this.task, 60000L, 60000L);
    }
}
