/*
 * Static factory methods that get a task of a given type for an entity class from TaskFactory,
 * attach metadata, and wrap the task in a TaskDelegate ready to dispatch. Overloads taking
 * metadata read the entity class from it and store the metadata on the task. Overloads taking a
 * class write the class into the metadata the task already holds. The create methods build CREATE
 * tasks and load the given entities into the task input, plus extra parameters in one overload.
 */
package com.elderia.orson.common.transport.dispatching;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.TaskFactory;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.List;

public class DelegateBuilder {

    private DelegateBuilder() {}

    public static <E extends Entity,M extends Metadata<E>,T extends EntityTask<E>> TaskDelegate<E,T> createDelegate(TaskType type, M metadata) throws ObjectNotFoundException {
        Class<E> entityClass=metadata.getEntityClass();
        T task= TaskFactory.getInstance().getTask(type,entityClass);
        task.putMetadata(metadata);
        return new TaskDelegate<>(task);
    }

    public static <E extends Entity,T extends EntityTask<E>> TaskDelegate<E,T> createDelegate(TaskType type, Class<E> entityClass) throws ObjectNotFoundException {
        T task= TaskFactory.getInstance().getTask(type,entityClass);
        // Writes into the metadata the factory-made task already carries instead of replacing it.
        task.getMetadata().putEntityClass(entityClass);
        return new TaskDelegate<>(task);
    }

    public static <E extends Entity,M extends Metadata<E>,T extends EntityTask<E>> TaskDelegate<E,T> createDelegate(String taskName, TaskType type, M metadata) throws ObjectNotFoundException {
        Class<E> entityClass=metadata.getEntityClass();
        // The named overloads also pass taskName to the factory lookup, alongside type and entity
        // class.
        T task= TaskFactory.getInstance().getTask(taskName,type,entityClass);
        task.putMetadata(metadata);
        return new TaskDelegate<>(task);
    }

    public static <E extends Entity,T extends EntityTask<E>> TaskDelegate<E,T> createDelegate(String taskName, TaskType type, Class<E> entityClass) throws ObjectNotFoundException {
        T task= TaskFactory.getInstance().getTask(taskName,type,entityClass);
        task.getMetadata().putEntityClass(entityClass);
        return new TaskDelegate<>(task);
    }

    public static <E extends Entity,M extends Metadata<E>> TaskDelegate<E,CreateTask<E>> create(List<E> entities, M metadata) throws ObjectNotFoundException {
        TaskDelegate<E,CreateTask<E>> delegate = createDelegate(TaskType.CREATE,metadata);
        // T is inferred as CreateTask here, so this relies on TaskFactory returning a CreateTask
        // for TaskType.CREATE; otherwise the getInput call fails with a ClassCastException.
        delegate.getTask().getInput().putEntities(entities);
        return delegate;
    }

    public static <E extends Entity,M extends Metadata<E>> TaskDelegate<E,CreateTask<E>> create(List<E> entities, DataTransport params, Metadata<E> metadata) throws ObjectNotFoundException {
        TaskDelegate<E,CreateTask<E>> delegate=create(entities,metadata);
        // Metadata and entities are set first by the other overload; params are then merged into
        // the same input.
        delegate.getTask().getInput().putAll(params);
        return delegate;
    }

    public static <E extends Entity> TaskDelegate<E,CreateTask<E>> create(List<E> entities, Class<E> entityClass) throws ObjectNotFoundException {
        // Wraps the class in a new TaskMetadata and delegates to the metadata overload.
        return create(entities, new TaskMetadata<E>(entityClass));
    }
}
