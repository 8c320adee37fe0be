package com.elderia.orson.api.rest.routing;

import com.elderia.orson.common.data.entities.Entity;

/**
 * The {@code XRouteEntityCollection} interface represents a route that returns multiple entities.
 * This interface is a specialization of {@link XRouteCollection}, narrowed to entities that extend {@link Entity}.
 *
 * @param <E> the entity type handled by this route
 *
 * @see XRouteCollection
 * @see Entity
 */
public interface XRouteEntityCollection<E extends Entity> extends XRouteCollection<E> {
}
