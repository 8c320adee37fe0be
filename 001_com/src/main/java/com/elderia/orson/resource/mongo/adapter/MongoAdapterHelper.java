/*
 * Supplies the Mongo adapter's AdapterHelper, whose only operation, getReferences, rejects every
 * call with UnsupportedOperationException, so reference lookup is not available through it.
 */
package com.elderia.orson.resource.mongo.adapter;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.resources.AdapterHelper;

import java.util.List;

public class MongoAdapterHelper<E extends Entity> implements AdapterHelper<E> {


    @Override
    public List<Entity> getReferences(List<E> list) {
        throw new UnsupportedOperationException("Method getReferences(List<E> list) not implemented in MongoAdapterHelper.");
    }
}
