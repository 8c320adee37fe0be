/*
 * Base for tasks bound to an entity type, holding a TaskMetadata object that carries the entity
 * class. Constructors either forward name and type to BaseTask, or set the inherited name and type
 * fields directly and record the entity class in the metadata. getEntityClass reads the class back
 * from the metadata, so replacing the metadata with setMetadata or putMetadata also changes the
 * reported entity class.
 */
package com.elderia.orson.common.transport.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.enums.TaskType;

import java.beans.Transient;

public abstract class BaseEntityTask<E extends Entity> extends BaseTask<E> implements EntityTask<E> {

    /**
     * Created with the task so the entity-class constructors can write into it straight away;
     * getEntityClass dereferences it, so it must stay non-null.
     */
    protected TaskMetadata<E> metadata = new TaskMetadata<>();

    public BaseEntityTask() {
        super();
    }

    public BaseEntityTask(String name) {
        super(name);
    }

    public BaseEntityTask(String name, TaskType type) {
        super(name, type);
    }

    public BaseEntityTask(String name, String type) {
        // Enum.valueOf needs the exact constant name: "DELETE" gives TaskType.DELETE, while
        // "delete" throws IllegalArgumentException and null throws NullPointerException.
        super(name, Enum.valueOf(TaskType.class, type));
    }

    public BaseEntityTask(String name, Class<E> entityClass) {
        super();
        this.name = name;
        this.metadata.putEntityClass(entityClass);
    }

    public BaseEntityTask(String name, TaskType type, Class<E> entityClass) {
        super();
        this.name = name;
        this.type = type;
        this.metadata.putEntityClass(entityClass);
    }

    public BaseEntityTask(String name, String type, Class<E> entityClass) {
        super();
        this.name = name;
        this.type = Enum.valueOf(TaskType.class, type);
        this.metadata.putEntityClass(entityClass);
    }

    @Override
    public TaskMetadata<E> getMetadata() {
        return metadata;
    }

    @Override
    public void setMetadata(TaskMetadata<E> metadata) {
        this.metadata = metadata;
    }

    @Override
    public void putMetadata(Metadata<E> metadata) {
        // Replaces the current metadata with a new TaskMetadata built from the argument, so the
        // entity class is whatever that conversion yields.
        this.metadata = new TaskMetadata<>(metadata);
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<E> getEntityClass() {
        return this.metadata.getEntityClass();
    }
}
