/*
 * AdapterHelper for GridFS entities that offers no reference lookup: getReferences throws
 * UnsupportedOperationException for any list, including an empty one.
 */
package com.elderia.orson.resource.gridfs.adapter;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.resources.AdapterHelper;

import java.util.List;

public class GridFSAdapterHelper<E extends Entity> implements AdapterHelper<E> {
    @Override
    public List<Entity> getReferences(List<E> list) {
        throw new UnsupportedOperationException("Method getReferences(List<E> list) not implemented in GridFSAdapterHelper.");
    }
}
