/*
 * Runs a background timer that releases expired DataGeneration locks. Once a minute it loads every
 * DataGeneration whose lock date is set. For each one whose lock date plus the lock timeout in
 * minutes has passed, it calls unlockAssembly and saves the record through an OperationFacade
 * update that skips the version handler. The TimerTask is held in a field, and process only
 * schedules it.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataGeneration;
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

public class DataGenerationRunLockedTimerOperation extends OrchestrationOperation<DataGeneration, ExecuteTask<DataGeneration>> {

    /**
     * A TimerTask can be scheduled only once, so calling process twice on the same instance makes
     * Timer.schedule throw IllegalStateException.
     */
    private final TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                // The NOT_EQL comparison against a null date selects only the records that
                // currently have a lock date.
                DataTransport params = DataTransport.init("lockDateTime", (Date) null, ComparisonOperator.NOT_EQL);
                EntityList<DataGeneration> dgs = operations.retrieveCriteria(params, DataGeneration.class);
                LocalDateTime now = LocalDateTime.now();
                for (int i = 0; i < dgs.size(); i++) {
                    DataGeneration dg = dgs.get(i);
                    // The lock Date is moved into system-zone local time before the timeout is
                    // added. For example, a lock at 10:00 with a timeout of 30 expires at 10:30,
                    // and it is released on the first run at or after 10:30.
                    LocalDateTime lockedAtPlusTimeout =
                            dg.getLockDateTime().toInstant()
                                    .atZone(ZoneId.systemDefault())
                                    .toLocalDateTime()
                                    .plusMinutes(dg.getLockTimeout());
                    if (now.compareTo(lockedAtPlusTimeout) >= 0) {
                        dg.unlockAssembly();
                        TaskDelegate<DataGeneration, UpdateTask<DataGeneration>> updateDelegate =
                                OperationFacade.getInstance().update(EntityList.put(dg), DataGeneration.class);
                        // The flag is put on the delegate's task context before dispatch, so the
                        // update dispatched next carries it.
                        updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
                        dg = updateDelegate.dispatch().getResult().getOutput().getEntity();
                    }
                }
            } catch (Exception e) {
                // The catch covers the whole loop, so one failure ends this run's remaining
                // checks, but the timer keeps going and retries a minute later.
                InternalLogger.log(getClass(), "ERROR - Data Assembly Locked Timer failed.", e);
                e.printStackTrace();
            }
        }
    };

    @Override
    public void process(ExecuteTask<DataGeneration> executeTask) throws Exception {
        Timer timer = new Timer("LockedAssemblyTimer");
        // The first run comes 60000 ms after scheduling, then every 60000 ms, on a new non-daemon
        // thread named LockedAssemblyTimer.
        timer.schedule(task, 60000L, 60000L);
    }
}
