/*
 * Starts an execution for one target entity and records it as a ProcessInfo. The input gives an
 * entity key and an id. The key is mapped to a class name through the common/entities
 * configuration, and a ProcessInfo for that context id and class is looked up. If that ProcessInfo
 * is running, the request fails with ALREADY_PROC. Otherwise, unless an assembly lock blocks a
 * DataGeneration target, an execute task is built, a ProcessInfo holding that task's id is
 * created, and the task is dispatched with the caller's parameters plus processInfoId.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.CreateJoinOperation;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.service.link.util.ProcessInfoBuilder;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

public class ProcessInfoCreateJoinOperation<E extends Entity> extends CreateJoinOperation<ProcessInfo> implements DataKeys {

    public ProcessInfoCreateJoinOperation() {
    }

    @Override
    public void process(CreateJoinTask<ProcessInfo> task) {

        try {

            // Both values are cast to String; a value of any other type throws here and ends in
            // the catch block below.
            String entity = (String) task.getInput().get("entity");
            String id = (String) task.getInput().get("id");

            Descriptor descriptor = ConfigurationManager.getInstance().getConfig("common", "entities");
            // Maps the entity key to a class name. The same name is used as the ProcessInfo lookup
            // key, is stored in the new record, and is the class loaded below.
            String className = descriptor.getString(entity);

            DataTransport params = DataTransport.init("context.id", id)
                    .add("entityClassName", className);
            // Looks for a ProcessInfo matching both the context id and the class name; null means
            // no record exists yet and processing may start.
            ProcessInfo process = operations.retrieveCriteria(params, ProcessInfo.class).get();

            // A record that is not running does not block a new run. A running one sets the
            // ALREADY_PROC error, and nothing is created or dispatched.
            if(process != null && process.getProcessState().isRunning()) {
                InternalLogger.log(getClass(), "ERROR ProcessInfoCreateJoinOperation failed. Already processing.");
                task.getOutput().setError(new TaskError(
                        "Resource with execution already in process while trying to resend.", "ALREADY_PROC"));
            } else {

                // Loaded with this class's own class loader, so the target class must be visible
                // to this bundle.
                Class<E> entityClass = ClassLoadUtil.getClassType(className, getClass().getClassLoader());
                // Only DataGeneration targets are checked for an assembly lock. When the target is
                // locked, the error is already set on the output and the method returns before any
                // ProcessInfo is created.
                if(entityClass == DataGeneration.class && isAssemblyLocked(task)) {
                    return;
                }

                // The delegate is built first because its task id is stored in the new
                // ProcessInfo, which ties the record to the execution it starts.
                TaskDelegate<E, ExecuteTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, entityClass);
                process = ProcessInfoBuilder.getInstance().build(entity, id, delegate.getTask().getId().toString(), className);
                // The ProcessInfo returned by create replaces the built one, so its id is
                // available for the processInfoId parameter below.
                process = operations.create(EntityList.put(process), ProcessInfo.class).get();

                // The caller's parameters are copied into a new DataTransport, so adding
                // processInfoId leaves the join task's own input object unchanged.
                DataTransport taskParams = new DataTransport();
                taskParams.putAll(task.getInput().getParams());
                taskParams.putValue("processInfoId", process.getId());

                delegate.getTask().getInput().setParams(taskParams);
                // Only a Boolean TRUE under forceBlocking selects blocking dispatch; a missing
                // key, false, or the string "true" all give NON_BLOCK.
                delegate.dispatch(Boolean.TRUE.equals(taskParams.getValue("forceBlocking"))
                        ? DispatchMode.BLOCK
                        : DispatchMode.NON_BLOCK);

                task.getOutput().putEntity(process);

            }

        } catch (Exception ex) {
            // Any exception is logged and passed to handleException; steps already done, such as
            // creating the ProcessInfo, stay in place.
            InternalLogger.log(getClass(), "ERROR - ProcessInfoCreateJoinOperation failed.", ex);
            OperationResultHandler.handleException(task);
        }

    }

    /**
     * Returns true and sets an ALREADY_PROC error with the remaining lock time when the generation
     * is locked; a null lock flag and a lock whose timeout has passed count as unlocked.
     */
    private boolean isAssemblyLocked(CreateJoinTask<ProcessInfo> task) throws ProcessingException {

        String id = (String) task.getInput().get("id");
        // The join task's id is used directly as the DataGeneration id.
        DataGeneration generation = operations.retrieveId(IdList.put(id), DataGeneration.class).get();

        if(Boolean.TRUE.equals(generation.getAssemblyLocked())) {

            String error = "Data assembly is locked.";
            String lockedBy = generation.getLockedBy();

            if(lockedBy != null && !"".equals(lockedBy)) {
                error += " User: " + lockedBy + ",";
            }

            // The lock time is converted through the system default zone, the same zone
            // LocalDateTime.now uses, so both times are compared on the same clock.
            LocalDateTime lockedAt = generation.getLockDateTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            LocalDateTime now = LocalDateTime.now();
            // The lock timeout is counted in minutes from the moment the lock was set.
            LocalDateTime expires = lockedAt.plusMinutes(generation.getLockTimeout());

            // Remaining lock time split into hours, minutes and seconds
            long diff = ChronoUnit.MILLIS.between(now, expires);
            // At exactly the expiry time (a diff of 0), the lock already counts as released.
            if(diff <= 0) {
                return false;
            }
            // Each field subtracts the larger units already shown. For a diff of 5,025,000 ms,
            // hours = 1, minutes = 83 − 60 = 23 and seconds = 5025 − 83×60 = 45, which prints as
            // "01 hr, 23 min, 45 sec".
            error = error + " Lock expires in " + String.format("%02d hr, %02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toHours(diff),
                    TimeUnit.MILLISECONDS.toMinutes(diff) - (60 * TimeUnit.MILLISECONDS.toHours(diff)),
                    TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
            );

            InternalLogger.log(getClass(), "ERROR ProcessInfoCreateJoinOperation failed." + error);
            task.getOutput().setError(new TaskError(error, "ALREADY_PROC"));

            return true;

        }

        return false;

    }

}
