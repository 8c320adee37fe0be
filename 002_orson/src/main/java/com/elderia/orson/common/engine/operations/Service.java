package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;

/**
 * Represents a Service.
 * @param <E> the type of {@link Entity} to manage
 */
public class Service<E extends Entity> {
}
