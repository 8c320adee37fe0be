package com.elderia.orson.common.transport.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;

import java.beans.Transient;

/**
 * A task associated with an Entity.
 *
 * @param <E> the entity class represented in the task.
 */
public interface EntityTask<E extends Entity> extends Task<E> {

    /**
     * Returns the metadata associated with the task, which notably contains the Entity Class.
     *
     * @return the task's metadata.
     */
    TaskMetadata<E> getMetadata();

    /**
     * Sets the metadata associated with the task, which notably contains the Entity Class.
     *
     * @param metadata the task's metadata.
     */
    void setMetadata(TaskMetadata<E> metadata);

    /**
     * Adds metadata to the task by converting from the task base metadata object.
     *
     * @param metadata the metadata to add to the task.
     */
    void putMetadata(Metadata<E> metadata);

    /**
     * Returns the entity class represented in the task.
     *
     * @return the entity class represented in the task.
     */
    @JsonIgnore
    @Transient
    Class<E> getEntityClass();
}
