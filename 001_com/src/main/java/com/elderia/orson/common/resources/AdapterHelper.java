package com.elderia.orson.common.resources;

import com.elderia.orson.common.data.entities.Entity;

import java.util.List;

public interface AdapterHelper<E extends Entity> {

    /**
     * Returns a list of Entity for the References for every Entity present on the list
     *
     * @param assets Entities to load their references
     * @return List of Entities restrains by the references
     */
    List<Entity> getReferences(List<E> assets);

}
