package com.elderia.orson.common.data.dto.api;

import com.elderia.orson.common.data.entities.Entity;

import org.selnotia.baseutils.dto.DTO;

/**
 * Base of the public API views of an entity: its id, name and version.
 */
public class APIEntityDTO<E extends Entity> extends DTO {
    private String id;
    private String name;
    private String version;

    public APIEntityDTO(E entity) {
        this.id = entity.getId();
        this.name = entity.getName();
        this.version = entity.getVersion();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
