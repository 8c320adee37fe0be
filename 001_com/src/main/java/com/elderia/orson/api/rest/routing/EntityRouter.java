package com.elderia.orson.api.rest.routing;

import com.elderia.orson.common.data.entities.Entity;

/**
 * generic EntityRouter
 * @param <X> the type of {@link Entity} the data to be transferred will represent
 */
public class EntityRouter<X extends Entity> extends BaseRouter<X> {

}
