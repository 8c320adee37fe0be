package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.output.TaskOutput;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

/**
 * 
 * Handler for any result provided by a task.
 * 
 * Extracts the result and handles any exception raised by the task.
 * 
 * 
 *
 */

public class ResultHandler {

    private ResultHandler() {
	super();
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors.
     * 
     * @param <T>
     * @param task
     * @return
     * @throws ProcessingException if the task has errors.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Entity, T extends EntityTask<E>, R> R handleResult(final T task) throws ProcessingException {

	TaskOutput output = task.getOutput();
	
	
	// Throws only when the status is not OK and an error or warning is also present. A non-OK
	// status with neither falls through and is treated as success.
	if (!output.getStatus().equals(TaskStatus.OK)	&& (output.hasError() || output.hasWarning())) {
	    TaskError error = output.getError();
	    throw new ProcessingException(error.getCode(), error.getMessage());
	}
	// This is an unchecked cast to the caller's target type. A type mismatch shows up as a
	// ClassCastException at the call site, not here.
	return (R) output.getResultObject();
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors because the results is mandatory for the client.
     * 
     * @param <T>
     * @param task
     * @return
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity, T extends EntityTask<E>> EntityList<E> enforceListResult(final T task) throws ProcessingException {

	// For a mandatory result, null and empty both count as failure, and the task name is put in
	// the message.
	EntityList<E> entities = handleResult(task);
	if (entities == null || entities.isEmpty()) {
	    String message = "ERROR while retrieving a mandatory result : ".concat(task.getName());
	    throw new ProcessingException(message);
	}
	return entities;
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors because the results is mandatory for the client.
     * 
     * @param <T>
     * @param task
     * @return
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity, T extends EntityTask<E>> E enforceSingleResult(final T task) throws ProcessingException {

	EntityList<E> entities = handleResult(task);
	if (entities == null || entities.isEmpty()) {
	    String message = "ERROR while retrieving a mandatory result : ".concat(task.getName());
	    throw new ProcessingException(message);
	}
	// Only one entity is returned, even if the list holds more.
	return entities.get();
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors because the results is mandatory for the client.
     * 
     * @param <T>
     * @param task
     * @return
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity,  T> ValueSet<T> enforceDistinctResult(final RetrieveDistinctTask<E,T> task) throws ProcessingException {

	ValueSet<T> valueSet = handleResult(task);
	// Emptiness is judged on the attributes, so a value set with no attributes counts as missing.
	if (valueSet == null || valueSet.getAttributes().isEmpty()) {
	    String message = "ERROR while retrieving a mandatory result : ".concat(task.getName());
	    throw new ProcessingException(message);
	}
	return valueSet;
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors because the results is mandatory for the client.
     * 
     * @param <T>
     * @param task
     * @return
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity, T extends EntityTask<E>> Integer enforceDeleteResult(final T task) throws ProcessingException {

	// Only a null count fails. A count of zero is accepted.
	Integer count = handleResult(task);
	if (count == null) {
	    String message = "ERROR while retrieving a mandatory result : ".concat(task.getName());
	    throw new ProcessingException(message);
	}
	return count;
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors; ensures a result.
     * 
     * @param <E>
     * @param <T>
     * @param task
     * @return a valid instance of at least an empty list
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity, T extends EntityTask<E>> EntityList<E> ensureListResult(final T task) throws ProcessingException {

	// Null and empty both become a fresh empty list, so callers never receive null.
	EntityList<E> entities = handleResult(task);
	if (entities == null || entities.isEmpty()) {
	    entities = new EntityList<>();
	}
	return entities;
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors; ensures a result.
     * 
     * @param <E>
     * @param <T>
     * @param task
     * @return the first entity, or a new empty instance of the entity type
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity, T extends EntityTask<E>> E ensureSingleResult(final T task) throws ProcessingException {

	EntityList<E> entities = handleResult(task);
	if (entities == null || entities.isEmpty()) {
	    // need to return an empty instance of the required entity type
	    try {
		// When nothing came back, a new instance of the task's entity class is built so that a
		// non-null entity is returned. If that instantiation fails, a ProcessingException with no
		// message is thrown.
		E entity = ClassLoadUtil.<E>getObject(task.getEntityClass());
		entities = new EntityList<E>(entity);
	    } catch (Exception e) {
		throw new ProcessingException();
	    }
	}
	return entities.get();
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors; ensures a result.
     * 
     * @param <E>
     * @param <T>
     * @param task
     * @return a valid instance of at least an empty value set
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity, T> ValueSet<T> ensureDistinctResult(final RetrieveDistinctTask<E, T> task) throws ProcessingException {

	ValueSet<T> valueSet = handleResult(task);
	if (valueSet == null || valueSet.getAttributes().isEmpty()) {
	    valueSet = new ValueSet<>();
	}
	return valueSet;
    }

    /**
     * Handles the task result or throws an {@link ProcessingException} if the task has errors; ensures a result.
     * 
     * @param <E>
     * @param <T>
     * @param task
     * @return the count, or -1 if none was provided
     * @throws ProcessingException if the task has errors.
     */
    public static <E extends Entity, T extends EntityTask<E>> Integer ensureDeleteResult(final T task) throws ProcessingException {

	Integer count = handleResult(task);
	if (count == null) {
	    // -1 means no count was provided, which keeps it distinct from a real count of zero.
	    count = -1;
	}
	return count;
    }

    /**
     * Handles a {@link ProcessingException}.
     * 
     * @param <E>
     * @param <T>
     * @param <PEX>
     * @param exception
     * @param task
     */
    public static <E extends Entity, T extends EntityTask<E>, PEX extends ProcessingException> void handleException(final PEX exception,
	    final T task) {
	// For a ProcessingException argument, Java picks this overload because it is more specific.
	// The task is marked ERROR and the exception's own code is recorded, instead of throwing.
	task.getOutput().setStatus(TaskStatus.ERROR);
	task.getOutput().setError(new TaskError(exception.getMessage(), exception.getCode()));
    }

    /**
     * Handles a generic {@link Exception}.
     * 
     * @param <E>
     * @param <T>
     * @param exception
     * @param task
     */
    public static <E extends Entity, T extends EntityTask<E>, EX extends Exception> void handleException(final EX exception, final T task) {

	task.getOutput().setStatus(TaskStatus.ERROR);
	// A generic exception carries no code, so the fixed code "PROC_EX" is recorded.
	task.getOutput().setError(new TaskError(exception.getMessage(), "PROC_EX"));
    }

    /**
     * Wraps a generic {@link Exception} with a {@link ProcessingException} and throws it.
     * 
     * @param exception
     * @param prefixMessage
     * @param code
     * @throws ProcessingException
     */
    public static <EX extends Exception> void pushException(final EX exception, final String prefixMessage, final String code)
	    throws ProcessingException {

	// This always throws. The message is the prefix and the cause's message joined by a space, and
	// the original exception is kept as the cause.
	throw new ProcessingException(code, FormatUtils.join(" ", prefixMessage, exception.getMessage()), exception);
    }
}
