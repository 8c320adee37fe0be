package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.List;

/**
 * 
 * The Orson! framework.
 * 
 * Sets the {@link Unique} key value of the entity.
 *
 */

public class UniqueHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> {

    @Override
    public void handle(final T object) throws Exception {
	// The input object must be a List of entities, otherwise the cast fails. Each entity then sets
	// its own unique key.
	List<E> entities = (List<E>) object.getInput().getInputObject();
        for (E entity : entities) {
            entity.putUnique();
        }
    }
}
