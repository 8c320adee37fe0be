package com.elderia.orson.common.transport.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.RetrieveLikeTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.List;

/**
 * Builds task delegates for the basic entity operations, with their input already filled in.
 */
public class OperationFacade implements DataKeys {

    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static OperationFacade instance = new OperationFacade();

    //make sure it's a singleton, should not be able to instantiate this class
    private OperationFacade() {
    }

    /**
     * Always returns the same shared instance; the class holds no other state.
     */
    public static OperationFacade getInstance() {
        return instance;
    }

    /**
     * Create entities
     * @param items
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, CreateTask<E>> create(List<E> items, M metadata) throws ObjectNotFoundException{
        // Each method builds a delegate for one task type, fills the task input, and returns it.
        // Sending the task is left to the caller.
        TaskDelegate<E, CreateTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.CREATE, metadata);
        // The list is passed on as given; a null or empty list is not checked here.
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    /**
     * Create entities
     * @param items
     * @param params
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, CreateTask<E>> create(List<E> items, DataTransport params, M metadata) throws ObjectNotFoundException{
        // Reuses the metadata overload, then adds params to the same input after the entities, so
        // both end up in one task input.
        TaskDelegate<E, CreateTask<E>> delegate = this.create(items, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Create entities
     * @param items
     * @param params
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, CreateTask<E>> create(List<E> items, DataTransport params, Class<E> clazz) throws ObjectNotFoundException{
        // Same layering as the metadata variant, but the delegate is built from the entity class.
        TaskDelegate<E, CreateTask<E>> delegate = this.create(items, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Create entities
     * @param items
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity> TaskDelegate<E,CreateTask<E> > create(List<E> items, Class<E> clazz) throws ObjectNotFoundException{
        // Built from the entity class instead of metadata; otherwise the same as the metadata
        // overload.
        TaskDelegate<E, CreateTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.CREATE, clazz);
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    /**
     * Retrieve by ids
     * @param ids
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity> TaskDelegate<E, RetrieveIdTask<E>> retrieveId(List<String> ids, Class<E> clazz) throws ObjectNotFoundException  {
        // A retrieve-by-id task takes ids as input, not entities; the list is passed on unchecked.
        TaskDelegate<E, RetrieveIdTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_ID, clazz);
        delegate.getTask().getInput().putIds(ids);
        return delegate;
    }

    /**
     * Retrieve by ids
     * @param ids
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, RetrieveIdTask<E>> retrieveId(List<String> ids, M metadata) throws ObjectNotFoundException  {
        // Metadata variant of retrieveId.
        TaskDelegate<E, RetrieveIdTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_ID, metadata);
        delegate.getTask().getInput().putIds(ids);
        return delegate;
    }

    /**
     * Retrieve by criteria
     * @param params
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity> TaskDelegate<E, RetrieveCriteriaTask<E>> retrieveCriteria(DataTransport params, Class<E> clazz) throws ObjectNotFoundException  {
        // The whole params object is copied into the task input as the criteria.
        TaskDelegate<E, RetrieveCriteriaTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_CRITERIA, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve by criteria
     * @param params
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, RetrieveCriteriaTask<E>> retrieveCriteria(DataTransport params, M metadata) throws ObjectNotFoundException  {
        // Metadata variant of retrieveCriteria.
        TaskDelegate<E, RetrieveCriteriaTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_CRITERIA, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }


    /**
     * Retrieve by search criteria
     * @param params
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity> TaskDelegate<E, RetrieveLikeTask<E>> retrieveLike(DataTransport params, Class<E> clazz) throws ObjectNotFoundException  {
        // Same input shape as retrieveCriteria; only the task type differs, so the task decides
        // how values are matched.
        TaskDelegate<E, RetrieveLikeTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_LIKE, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve by search criteria
     * @param params
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, RetrieveLikeTask<E>> retrieveLike(DataTransport params, M metadata) throws ObjectNotFoundException  {
        // Metadata variant of retrieveLike.
        TaskDelegate<E, RetrieveLikeTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_LIKE, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve item with distinct attributes
     * @param params
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,T> TaskDelegate<E, RetrieveDistinctTask<E,T>> retrieveDistinct(DataTransport params, Class<E> clazz) throws ObjectNotFoundException  {
        // T is tied to no argument, so the caller's target type decides it.
        TaskDelegate<E, RetrieveDistinctTask<E,T>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_DISTINCT, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve item with distinct attributes
     * @param params
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>,T> TaskDelegate<E, RetrieveDistinctTask<E,T>> retrieveDistinct(DataTransport params, M metadata) throws ObjectNotFoundException  {
        // Metadata variant of retrieveDistinct; T is again chosen by the caller's target type.
        TaskDelegate<E, RetrieveDistinctTask<E,T>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_DISTINCT, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Update entities
     * @param items
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity> TaskDelegate<E, UpdateTask<E>> update(List<E> items, Class<E> clazz) throws ObjectNotFoundException  {
        // Update takes full entities, like create, not ids.
        TaskDelegate<E, UpdateTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.UPDATE,clazz);
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    /**
     * Update entities
     * @param items
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, UpdateTask<E>> update(List<E> items, M metadata)throws ObjectNotFoundException  {
        // Metadata variant of update.
        TaskDelegate<E, UpdateTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.UPDATE,metadata);
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    /**
     * Delete items by ids
     * @param ids
     * @param clazz
     * @param <E>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity> TaskDelegate<E, DeleteTask<E>> delete(List<String> ids, Class<E> clazz) throws ObjectNotFoundException  {
        // Delete takes only ids, like retrieveId.
        TaskDelegate<E, DeleteTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.DELETE, clazz);
        delegate.getTask().getInput().putIds(ids);
        return delegate;
    }

    /**
     * Delete items by ids
     * @param ids
     * @param metadata
     * @param <E>
     * @param <M>
     * @return
     * @throws ObjectNotFoundException
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, DeleteTask<E>> delete(List<String> ids, M metadata) throws ObjectNotFoundException{
        // Metadata variant of delete.
        TaskDelegate<E, DeleteTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.DELETE, metadata);
        delegate.getTask().getInput().putIds(ids);
        return delegate;
    }
}
