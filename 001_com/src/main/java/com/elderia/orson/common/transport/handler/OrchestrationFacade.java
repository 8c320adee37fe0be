/*
 * Each method asks DelegateBuilder for a delegate of one TaskType, typed either by a Metadata
 * object or by an entity class. It then loads the task's input with a list of entities, a
 * DataTransport of parameters, or entities first and parameters second. The facade keeps no state
 * besides its single instance. Every method passes on DelegateBuilder's ObjectNotFoundException
 * unchanged, so callers must handle it when a task type cannot be resolved.
 */
package com.elderia.orson.common.transport.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.DeleteJoinTask;
import com.elderia.orson.common.transport.task.EventTask;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.RetrieveTagJoinTask;
import com.elderia.orson.common.transport.task.TagLinkCreateTask;
import com.elderia.orson.common.transport.task.TagLinkDeleteTask;
import com.elderia.orson.common.transport.task.TagLinkRetrieveTask;
import com.elderia.orson.common.transport.task.TagRetrieveTask;
import com.elderia.orson.common.transport.task.UpdateJoinTask;

import java.util.List;

import org.selnotia.xchangegateway.enums.DispatchMode;

/**
 * Builds task delegates for the join, tag, execute and notify orchestrations, with their input
 * already filled in. Like OperationFacade, sending the task is left to the caller, except for
 * notify.
 */
public class OrchestrationFacade implements DataKeys {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static OrchestrationFacade instance = new OrchestrationFacade();

    //make sure it's a singleton, should not be able to instantiate this class
    private OrchestrationFacade() {
    }

    /**
     * Returns the one shared instance that every caller uses.
     */
    public static OrchestrationFacade getInstance() {
        return instance;
    }

    /**
     * Create join entities
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, CreateJoinTask<E>> createJoin(List<E> items, M metadata) throws ObjectNotFoundException {
        // This overload differs from the Class overload below only in giving DelegateBuilder the
        // metadata instead of a bare class.
        TaskDelegate<E, CreateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.CREATE_JOIN, metadata);
        // putEntities places the given items in the task input. The delegate is returned without
        // being dispatched.
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, CreateJoinTask<E>> createJoin(List<E> items, Class<E> clazz) throws ObjectNotFoundException {
        // Same steps as the metadata version, but DelegateBuilder is given the entity class
        // itself.
        TaskDelegate<E, CreateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.CREATE_JOIN, clazz);
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, CreateJoinTask<E>> createJoin(DataTransport params, M metadata) throws ObjectNotFoundException {
        // This overload takes the whole task input from params through putAll, with no entity
        // list.
        TaskDelegate<E, CreateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.CREATE_JOIN, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, CreateJoinTask<E>> createJoin(DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed twin of the params-only overload above.
        TaskDelegate<E, CreateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.CREATE_JOIN, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, CreateJoinTask<E>> createJoin(List<E> items, DataTransport params, M metadata) throws ObjectNotFoundException {
        // Reuses the list overload, so the entities are in the input before putAll adds the params
        // on top.
        TaskDelegate<E, CreateJoinTask<E>> delegate = this.createJoin(items, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, CreateJoinTask<E>> createJoin(List<E> items, DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed twin of the combined overload above, with the same entities-then-params
        // order.
        TaskDelegate<E, CreateJoinTask<E>> delegate = this.createJoin(items, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve join entities
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, RetrieveJoinTask<E>> retrieveJoin(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Retrieval takes params only, since the join entities to fetch are selected by them
        // rather than passed in.
        TaskDelegate<E, RetrieveJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_JOIN, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, RetrieveJoinTask<E>> retrieveJoin(DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Same retrieval, typed by the entity class instead of metadata.
        TaskDelegate<E, RetrieveJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_JOIN, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Update join entities
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, UpdateJoinTask<E>> updateJoin(List<E> items, M metadata) throws ObjectNotFoundException {
        // Mirrors createJoin with TaskType.UPDATE_JOIN. The items given are the join entities to
        // update, placed in the input as they are.
        TaskDelegate<E, UpdateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.UPDATE_JOIN, metadata);
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, UpdateJoinTask<E>> updateJoin(List<E> items, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed version of the list update above.
        TaskDelegate<E, UpdateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.UPDATE_JOIN, clazz);
        delegate.getTask().getInput().putEntities(items);
        return delegate;
    }

    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, UpdateJoinTask<E>> updateJoin(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Update driven by params alone, with no entity list in the input.
        TaskDelegate<E, UpdateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.UPDATE_JOIN, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, UpdateJoinTask<E>> updateJoin(DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed version of the params-only update.
        TaskDelegate<E, UpdateJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.UPDATE_JOIN, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, UpdateJoinTask<E>> updateJoin(List<E> items, DataTransport params, M metadata) throws ObjectNotFoundException {
        // Entities go in first through the list overload, then the params are added.
        TaskDelegate<E, UpdateJoinTask<E>> delegate = this.updateJoin(items, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, UpdateJoinTask<E>> updateJoin(List<E> items, DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed twin with the same order: entities, then params.
        TaskDelegate<E, UpdateJoinTask<E>> delegate = this.updateJoin(items, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Delete join entities selected by the params
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, DeleteJoinTask<E>> deleteJoin(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Deletion takes params only. With no entity-list overload, the params alone decide which
        // join entities are removed.
        TaskDelegate<E, DeleteJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.DELETE_JOIN, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, DeleteJoinTask<E>> deleteJoin(DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed version of the params-only delete.
        TaskDelegate<E, DeleteJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.DELETE_JOIN, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve entities through their tags
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, RetrieveTagJoinTask<E>> retrieveTagJoin(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Typed by the entity E being retrieved rather than by Tag, unlike the tag and tag-link
        // methods below.
        TaskDelegate<E, RetrieveTagJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_TAG_JOIN, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, RetrieveTagJoinTask<E>> retrieveTagJoin(DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed version of the tag join retrieval.
        TaskDelegate<E, RetrieveTagJoinTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.RETRIEVE_TAG_JOIN, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve tags
     */
    public <M extends Metadata<Tag>> TaskDelegate<Tag, TagRetrieveTask> tagRetrieve(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Fixed to Tag, so the metadata must be a Metadata<Tag> and no entity type parameter is
        // needed.
        TaskDelegate<Tag, TagRetrieveTask> delegate = DelegateBuilder.createDelegate(TaskType.TAG_RETRIEVE, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public TaskDelegate<Tag, TagRetrieveTask> tagRetrieve(DataTransport params, Class<Tag> clazz) throws ObjectNotFoundException {
        // Takes Class<Tag> to match the shape of the other Class overloads, and passes it on to
        // DelegateBuilder.
        TaskDelegate<Tag, TagRetrieveTask> delegate = DelegateBuilder.createDelegate(TaskType.TAG_RETRIEVE, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Retrieve tag links
     */
    public <M extends Metadata<TagLink>> TaskDelegate<TagLink, TagLinkRetrieveTask> tagLinkRetrieve(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Same shape as tagRetrieve, but for TagLink with TaskType.TAGLINK_RETRIEVE.
        TaskDelegate<TagLink, TagLinkRetrieveTask> delegate = DelegateBuilder.createDelegate(TaskType.TAGLINK_RETRIEVE, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public TaskDelegate<TagLink, TagLinkRetrieveTask> tagLinkRetrieve(DataTransport params, Class<TagLink> clazz) throws ObjectNotFoundException {
        // Class-typed version of the tag link retrieval.
        TaskDelegate<TagLink, TagLinkRetrieveTask> delegate = DelegateBuilder.createDelegate(TaskType.TAGLINK_RETRIEVE, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Create tag links
     */
    public <M extends Metadata<TagLink>> TaskDelegate<TagLink, TagLinkCreateTask> tagLinkCreate(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Tag links are created from params alone, unlike createJoin, which also accepts an entity
        // list.
        TaskDelegate<TagLink, TagLinkCreateTask> delegate = DelegateBuilder.createDelegate(TaskType.TAGLINK_CREATE, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public TaskDelegate<TagLink, TagLinkCreateTask> tagLinkCreate(DataTransport params, Class<TagLink> clazz) throws ObjectNotFoundException {
        // Class-typed version of tag link creation, also params-only.
        TaskDelegate<TagLink, TagLinkCreateTask> delegate = DelegateBuilder.createDelegate(TaskType.TAGLINK_CREATE, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Delete tag links
     */
    public <M extends Metadata<TagLink>> TaskDelegate<TagLink, TagLinkDeleteTask> tagLinkDelete(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Which links get deleted comes from params alone, as nothing else is set on the input.
        TaskDelegate<TagLink, TagLinkDeleteTask> delegate = DelegateBuilder.createDelegate(TaskType.TAGLINK_DELETE, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public TaskDelegate<TagLink, TagLinkDeleteTask> tagLinkDelete(DataTransport params, Class<TagLink> clazz) throws ObjectNotFoundException {
        // Class-typed version of tag link deletion.
        TaskDelegate<TagLink, TagLinkDeleteTask> delegate = DelegateBuilder.createDelegate(TaskType.TAGLINK_DELETE, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Execute a function on the entity's channel
     */
    public <E extends Entity,M extends Metadata<E>> TaskDelegate<E, ExecuteTask<E>> execute(DataTransport params, M metadata) throws ObjectNotFoundException {
        // Everything the execution needs has to travel in params, since nothing else is set on the
        // task input.
        TaskDelegate<E, ExecuteTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, metadata);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public <E extends Entity> TaskDelegate<E, ExecuteTask<E>> execute(DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Class-typed version of execute, returned undispatched like the others.
        TaskDelegate<E, ExecuteTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, clazz);
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    /**
     * Notify an event on the entity's channel. Unlike the other methods the event is sent here,
     * without blocking, and the returned delegate is already dispatched.
     */
    public <E extends Entity> TaskDelegate<E, EventTask<E>> notify(DataTransport params, Class<E> clazz) throws ObjectNotFoundException {
        // Only a Class overload exists for notify. There is no Metadata version.
        TaskDelegate<E, EventTask<E>> delegate = DelegateBuilder.createDelegate(TaskType.NOTIFY, clazz);
        delegate.getTask().getInput().putAll(params);
        // Dispatches with NON_BLOCK before returning and hands back what dispatch returns, so the
        // method comes back without waiting for the event to be handled.
        return delegate.dispatch(DispatchMode.NON_BLOCK);
    }
}
