/*
 * Service bound to an entity type, exposing that entity's class.
 */
package com.elderia.orson.common.engine.service;

import com.elderia.orson.common.data.entities.Entity;

public interface EntityService<E extends Entity> extends Service<E> {

    public Class<E> getEntityClass();
}
