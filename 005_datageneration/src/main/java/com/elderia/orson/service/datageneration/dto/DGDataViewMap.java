/*
 * Maps string keys to EntityList values, passing every operation through to a LinkedHashMap.
 * Iteration follows first-insertion order, and putting an existing key replaces its value without
 * moving it.
 */
package com.elderia.orson.service.datageneration.dto;

import com.elderia.orson.common.data.model.EntityList;

import java.util.LinkedHashMap;

import org.selnotia.baseutils.dto.BaseDTO;

public class DGDataViewMap extends BaseDTO {

    private LinkedHashMap<String, EntityList> sources = new LinkedHashMap<>();

    public DGDataViewMap() {
    }

    public LinkedHashMap<String, EntityList> getSources() {
        return sources;
    }

    public void setSources(LinkedHashMap<String, EntityList> sources) {
        this.sources = sources;
    }

    /**
     * Returns null for a key that was never put.
     */
    public EntityList get(String key) {
        return sources.get(key);
    }

    public void put(String key, EntityList entities) {
        sources.put(key, entities);
    }

    public Boolean contains(String key) {
        return sources.containsKey(key);
    }

    /**
     * Looks for a value equal to the given list by scanning all entries, so the cost grows with
     * the number of entries.
     */
    public Boolean contains(EntityList source) {
        return sources.containsValue(source);
    }

    public Integer size() {
        return sources.size();
    }

    public Boolean isEmpty() {
        return sources.isEmpty();
    }
}
