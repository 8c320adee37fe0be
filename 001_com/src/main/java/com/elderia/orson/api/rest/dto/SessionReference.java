/*
 * An entity reference that also carries a parent id, which defaults to an empty string.
 */
package com.elderia.orson.api.rest.dto;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Entity;

import org.selnotia.baseutils.util.FormatUtils;

public class SessionReference<E extends Entity> extends EntityReference<E> {

    private String              parentId  = "";


    public SessionReference() {
    }

    public SessionReference(E entity, String parentId) {
        // The parent id goes to the superclass constructor and is also stored here for
        // getParentId.
        super(entity, parentId);
        this.parentId       = parentId;
    }

    public SessionReference(E entity) {
        super(entity);
        // A top id of "A" on an entity with id "B" gives a parent of "A". A top id equal to the
        // entity's own id leaves the parent empty.
        if (FormatUtils.isValid(entity.getTopId()) && !entity.getTopId().equals(entity.getId())) {
            this.parentId   = entity.getTopId();
        }
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
