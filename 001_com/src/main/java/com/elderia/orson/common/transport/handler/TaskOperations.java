/*
 * Runs entity operations synchronously and turns task status into exceptions. Each public method
 * asks the OperationFacade singleton for a TaskDelegate built from its arguments, dispatches it,
 * and takes the resulting task. If the task output's status equals TaskStatus.OK, the method
 * returns that output's payload: an entity list, a value set or a count. Otherwise it throws a
 * ProcessingException with code "PROC_EX". Any other exception along the way is wrapped as
 * "GEN_EX" with the original message and cause. Paired overloads differ only in naming the entity
 * type by Class or by Metadata, sometimes with an extra DataTransport.
 */
package com.elderia.orson.common.transport.handler;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.RetrieveLikeTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.List;

/**
 * Declares no fields, so an instance keeps nothing between calls and callers can share one or
 * create many; each call fetches the facade anew through getInstance.
 */
public class TaskOperations {

    /**
     * Returns the entity list carried by the task output rather than the caller's input list, so
     * callers should use the returned list after creation.
     */
    public <E extends Entity> EntityList<E> create(List<E> entities, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, CreateTask<E>> delegate = OperationFacade.getInstance().create(entities, entityClass);
            // The task comes from the dispatched delegate's getResult, and the status check below
            // reads its output, so that output must be filled in by the time getResult returns.
            CreateTask<E> task = delegate.dispatch().getResult();
            // Calls equals on the status, so a null output or a null status raises a
            // NullPointerException here, and the generic catch below reports it as "GEN_EX"
            // instead of "PROC_EX".
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                // Any status other than OK fails the whole call, so no partial entity list reaches
                // the caller. The message is fixed and carries no detail from the task output.
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            // Keeps the original exception as the cause. The message is copied from getMessage,
            // which for exceptions such as a NullPointerException can be null, so callers should
            // check the cause rather than rely on the text.
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Same flow as the Class overload, but the facade receives a Metadata instance to identify the
     * entity type; on success the result is the task output's entity list.
     */
    public <E extends Entity> EntityList<E> create(List<E> entities, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, CreateTask<E>> delegate = OperationFacade.getInstance().create(entities, metadata);
            CreateTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Adds a DataTransport alongside the entities, and it goes unchanged to the facade together
     * with the metadata. Failure handling matches the other create overloads.
     */
    public <E extends Entity> EntityList<E> create(List<E> entities, DataTransport params, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, CreateTask<E>> delegate = OperationFacade.getInstance().create(entities, params, metadata);
            CreateTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Pairs the DataTransport with a Class instead of Metadata, so callers with only the entity
     * class can still pass extra parameters.
     */
    public <E extends Entity> EntityList<E> create(List<E> entities, DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, CreateTask<E>> delegate = OperationFacade.getInstance().create(entities, params, entityClass);
            CreateTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while creating entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Looks entities up by string id. Nothing here compares the returned list with the ids passed
     * in, so a size difference is not treated as an error.
     */
    public <E extends Entity> EntityList<E> retrieveId(List<String> ids, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(ids, entityClass);
            RetrieveIdTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Metadata variant of the id lookup; a non-OK status is reported with the same retrieval
     * message as the other retrieve methods.
     */
    public <E extends Entity> EntityList<E> retrieveId(List<String> ids, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(ids, metadata);
            RetrieveIdTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Passes only a DataTransport describing the query plus the entity type, and the entity list
     * is taken from the task output once the status is OK.
     */
    public <E extends Entity> EntityList<E> retrieveCriteria(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveCriteriaTask<E>> delegate = OperationFacade.getInstance().retrieveCriteria(params, entityClass);
            RetrieveCriteriaTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Metadata variant of the criteria query. Both variants produce identical exceptions, so the
     * overload choice does not change error handling.
     */
    public <E extends Entity> EntityList<E> retrieveCriteria(DataTransport params, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveCriteriaTask<E>> delegate = OperationFacade.getInstance().retrieveCriteria(params, metadata);
            RetrieveCriteriaTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Uses RetrieveLikeTask instead of the criteria task. The control flow and the returned entity
     * list follow the same path as retrieveCriteria.
     */
    public <E extends Entity> EntityList<E> retrieveLike(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveLikeTask<E>> delegate = OperationFacade.getInstance().retrieveLike(params, entityClass);
            RetrieveLikeTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Metadata variant of the like query, with the same status check and wrapping.
     */
    public <E extends Entity> EntityList<E> retrieveLike(DataTransport params, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveLikeTask<E>> delegate = OperationFacade.getInstance().retrieveLike(params, metadata);
            RetrieveLikeTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * T appears in no parameter, so it is fixed by the caller's assignment target or an explicit
     * type argument. The delegate and task are typed with that same T.
     */
    public <T, E extends Entity> ValueSet<T> retrieveDistinct(DataTransport params, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveDistinctTask<E,T>> delegate = OperationFacade.getInstance().retrieveDistinct(params, entityClass);
            RetrieveDistinctTask<E,T> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                // Returns the task output's value set instead of an entity list. This is the only
                // result shape besides entities and counts.
                return task.getOutput().getValueSet();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Metadata variant of the distinct query. T is again chosen only by the caller, as in the
     * Class overload.
     */
    public <T, E extends Entity> ValueSet<T> retrieveDistinct(DataTransport params, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, RetrieveDistinctTask<E,T>> delegate = OperationFacade.getInstance().retrieveDistinct(params, metadata);
            RetrieveDistinctTask<E,T> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while retrieving entities");
            } else {
                return task.getOutput().getValueSet();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Returns the entity list from the update task output, not the list passed in, matching how
     * create reports its result.
     */
    public <E extends Entity> EntityList<E> update(List<E> entities, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateTask<E>> delegate = OperationFacade.getInstance().update(entities, entityClass);
            UpdateTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Metadata variant of update, with identical status and exception handling.
     */
    public <E extends Entity> EntityList<E> update(List<E> entities, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, UpdateTask<E>> delegate = OperationFacade.getInstance().update(entities, metadata);
            UpdateTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while updating entities");
            } else {
                return task.getOutput().getEntities();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Takes string ids rather than entities and returns the Integer count from the task output.
     * That count is not checked against the number of ids passed in.
     */
    public <E extends Entity> Integer delete(List<String> ids, Class<E> entityClass) throws ProcessingException {
        try {
            TaskDelegate<E, DeleteTask<E>> delegate = OperationFacade.getInstance().delete(ids, entityClass);
            DeleteTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while deleting entities");
            } else {
                // The count is returned as the boxed Integer the output supplies, without unboxing
                // or any range check here.
                return task.getOutput().getCount();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

    /**
     * Metadata variant of delete. A non-OK status throws before any count is returned, so callers
     * never see a count for a failed task.
     */
    public <E extends Entity> Integer delete(List<String> ids, Metadata<E> metadata) throws ProcessingException {
        try {
            TaskDelegate<E, DeleteTask<E>> delegate = OperationFacade.getInstance().delete(ids, metadata);
            DeleteTask<E> task = delegate.dispatch().getResult();
            if (!task.getOutput().getStatus().equals(TaskStatus.OK)) {
                throw new ProcessingException("PROC_EX", "ERROR while deleting entities");
            } else {
                return task.getOutput().getCount();
            }
        } catch (ProcessingException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ProcessingException("GEN_EX", e.getMessage(), e);
        }
    }

}
