/*
 * Source whose payload is one entity; the one-argument constructor hands it to BaseSource, and the
 * empty one passes nothing.
 */
package com.elderia.orson.common.engine.filter;

import com.elderia.orson.common.data.entities.Entity;

public class EntitySource<E extends Entity> extends BaseSource<E> {

    public EntitySource() {
    }

    public EntitySource(E source) {
        super(source);
    }

}
