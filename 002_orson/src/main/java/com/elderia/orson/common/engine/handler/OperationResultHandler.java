/*
 * Records failures on a task's output and unwraps nested task results for a calling task. Errors
 * arrive as exceptions, configuration keys, or message and code pairs, and all of them end in
 * handleError(task, TaskError), which sets the error and the ERROR status. The handleResult
 * methods return a nested task's entities, values or count. They return an empty value when either
 * output carries an error, copying the nested error upward when the caller has none.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.common.ErrorCodes;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;
import com.elderia.orson.common.transport.task.RetrieveTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.elderia.orson.common.transport.task.output.DeleteTaskOutput;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;
import com.elderia.orson.common.transport.task.output.TaskOutput;
import com.elderia.orson.common.transport.task.output.ValueSetTaskOutput;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;

public class OperationResultHandler implements ErrorCodes {
    /**
     * Wraps any exception so its message and code end up on the task output; a
     * ProcessingException keeps its own code (e.g. API_ERROR).
     */
    public static void handleException(EntityTask task, Exception ex) {
        handleException(task, ex instanceof ProcessingException ? (ProcessingException) ex : new ProcessingException(ex));
    }
    /**
     * Uses the exception's message and code as they are.
     */
    public static void handleException(EntityTask task, ProcessingException ex) {
        handleError(task, ex.getMessage(), ex.getCode());
    }

    /**
     * Uses the GEN_EX entry from the error configuration.
     */
    public static void handleException(EntityTask task) {
        handleError(task, "GEN_EX");
    }

    /**
     * Looks the key up in the common errors configuration, and an unknown key falls back to
     * GEN_EX. If GEN_EX also yields null, a null error is set, but the status still becomes ERROR.
     * If reading the configuration throws, the task gets "Unspecified error" with code NO_CODE.
     */
    public static void handleError(EntityTask task, String errorCodeKey) {
        try {
            Descriptor<Describable> errors = ConfigurationManager.getInstance().getConfig("common", "errors");
            TaskError error = errors.getConfigFromPath(errorCodeKey, TaskError.class);
            if (error != null) {
                handleError(task, error);
            } else {
                error = errors.getConfigFromPath("GEN_EX", TaskError.class);
                handleError(task, error);
            }

        } catch (Exception e) {
            handleError(task, "Unspecified error", "NO_CODE");
        }
    }

    public static void handleError(EntityTask task, String message, String code) {
        handleError(task, new TaskError(message, code));
    }

    public static void handleError(EntityTask task, TaskError error) {
        // A null task or output is silently ignored, so an error on a task without an output is
        // lost.
        if (task != null && task.getOutput() != null) {
            task.getOutput().setError(error);
            task.getOutput().setStatus(TaskStatus.ERROR);
        }
    }

    /**
     * Returns the created entities, or an empty list when the nested output or the calling output
     * has an error.
     */
    public static <E extends Entity> EntityList<E> handleResult(CreateTask<E> result, TaskOutput originalOutput) {
        EntityTaskOutput<E> output = result.getOutput();
        return hasOutputError(output, originalOutput)? new EntityList<>() : output.getEntities();
    }

    public static <E extends Entity> EntityList<E> handleResult(UpdateTask<E> result, TaskOutput originalOutput) {
        EntityTaskOutput<E> output = result.getOutput();
        return hasOutputError(output, originalOutput) ? new EntityList<>() : output.getEntities();
    }

    /**
     * A failed delete reports 0; otherwise the count is narrowed to int.
     */
    public static <E extends Entity> Integer handleResult(DeleteTask<E> result, TaskOutput originalOutput) {
        DeleteTaskOutput output = result.getOutput();
        return hasOutputError(output, originalOutput) ? 0 : output.getCount().intValue();
    }


    public static <E extends Entity> EntityList<E> handleResult(RetrieveTask<E> result, TaskOutput originalOutput) {
        EntityTaskOutput<E> output = result.getOutput();
        return hasOutputError(output, originalOutput) ? new EntityList<>() : output.getEntities();
    }
    /**
     * Returns an empty value set when either output has an error.
     */
    public static <E extends Entity, T> ValueSet<T> handleResult(RetrieveDistinctTask<E, T> result, TaskOutput originalOutput) {
        ValueSetTaskOutput<T> output = result.getOutput();
        return hasOutputError(output, originalOutput) ? new ValueSet<>() : output.getValueSet();
    }

    /**
     * An error already on the calling output wins: the result counts as failed even if the nested
     * task succeeded, and the first error is kept. Otherwise a nested error is copied up together
     * with the ERROR status. Example: a nested create fails with code X while the caller is clean,
     * so the caller gets error X and status ERROR, and handleResult returns an empty list.
     */
    private static boolean hasOutputError(TaskOutput output, TaskOutput originalOutput) {
        if(originalOutput.hasError()){
            return true;
        }
        if(output.hasError()){
            originalOutput.setStatus(TaskStatus.ERROR);
            originalOutput.setError(output.getError());
            return true;
        }
        return false;
    }


}
