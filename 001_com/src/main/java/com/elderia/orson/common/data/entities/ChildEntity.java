/*
 * The base for entities that hang under a parent reference and take their top id from that parent.
 * putUnique first initialises the version. It then builds the unique name from the top id, the
 * parent id, the versioned full name and the created date, and finally derives the unique key from
 * the parent id plus that name. The key therefore always follows the latest unique name.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;

import org.selnotia.baseutils.util.FormatUtils;

public class ChildEntity extends Entity {

    private static final long serialVersionUID = -221040073875544148L;

    public ChildEntity() {
    }

    public ChildEntity(String name) {
        super(name);
    }

    public ChildEntity(String id, String name) {
        super(id, name);
    }

    public <E extends Entity> ChildEntity(String id, String name, EntityReference<E> parent) {
        super(id, name);
        setParent(parent);
    }

    public <E extends Entity> ChildEntity(String name, EntityReference<E> parent) {
        super(name);
        setParent(parent);
    }


    public <E extends Entity> ChildEntity(EntityReference<E> parent) {
        setParent(parent);
    }

    /**
     * Accepts a full entity and wraps it through putParent; the other parent constructors take an
     * existing reference.
     */
    public <E extends Entity> ChildEntity(E parent) {
        putParent(parent);
    }

    @Override
    @JsonIgnore
    @Transient
    public <E extends Entity> void putParent(E parent) {
        setParent(new EntityReference<>(parent));
    }

    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        initVersion();
        setUniqueName(FormatUtils.joinObjects(getTopId(), getParentId(), fullNameVersion(), getCreatedDate()));
        initUniqueKey();
    }

    @Override
    @JsonIgnore
    @Transient
    public void initUniqueKey() {
        setUniqueKey(FormatUtils.joinObjects(getParentId(), getUniqueName()));
    }

    @Override
    public Boolean hasTopId() {
        // Always true: every child entity reports that it has a top id, taken from its parent.
        return true;
    }

    @Override
    public String getTopId() {
        // Returns null when no parent is set, not an error.
        return parent != null ? parent.getTopId() : null;
    }

    @JsonIgnore
    @Transient
    @Override
    public void putTopId(String topId) {
        // Writes the top id onto the parent reference, not onto this entity. It throws
        // NullPointerException when the parent is unset.
        parent.setTopId(topId);
    }

}
