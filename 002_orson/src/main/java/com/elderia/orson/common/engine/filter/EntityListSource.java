/*
 * Source typed by an entity class E; it adds no constructors or members to BaseSource.
 */
package com.elderia.orson.common.engine.filter;

import com.elderia.orson.common.data.entities.Entity;

public class EntityListSource<E extends Entity> extends BaseSource<E> {

}
