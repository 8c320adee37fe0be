/*
 * Builds ProcessInfo records in the READY state through one shared builder, stamping each with the
 * current time and the caller's identifiers.
 */
package com.elderia.orson.service.link.util;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.enums.RunningState;

import java.util.Date;

public class ProcessInfoBuilder implements DataKeys {

    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only
     * access.
     */
    private static ProcessInfoBuilder instance = new ProcessInfoBuilder();

    private ProcessInfoBuilder(){};

    public static ProcessInfoBuilder getInstance() {
        return instance;
    }

    public ProcessInfo build(String name, String id, String taskId, String entityClass)
    {
        ProcessInfo process = new ProcessInfo(name);
        process.getContext().put("id", id);
        // The entity context key holds the process name; entityClass goes to its own field.
        process.getContext().put("entity", name);
        process.setProcessState(RunningState.READY);
        // Stored as epoch milliseconds taken at build time.
        process.setStartTime(new Date().getTime());
        process.setEntityClassName(entityClass);
        process.setTaskId(taskId);
        return process;
    }
}
