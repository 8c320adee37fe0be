/*
 * Base for entities nested under a parent: each constructor passes its arguments to ChildEntity,
 * then gives the instance a random unique key. putUnique first runs initVersion, then builds the
 * unique name from parent id, name, full version and creation date, then replaces the unique key.
 * ProcessInfo and RuleSet override putUnique with their own name formats.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.util.UUID;

import org.selnotia.baseutils.util.FormatUtils;

public class SubChildEntity extends ChildEntity {

    public SubChildEntity() {
        // Each instance has a random unique key right after construction, before putUnique is ever
        // called.
        initUniqueKey();
    }


    public SubChildEntity(String name) {
        super(name);
        initUniqueKey();
    }


    public SubChildEntity(String id, String name) {
        super(id, name);
        initUniqueKey();
    }


    public <E extends Entity> SubChildEntity(String id, String name, EntityReference<E> parent) {
        super(id, name, parent);
        initUniqueKey();
    }


    public <E extends Entity> SubChildEntity(String name, EntityReference<E> parent) {
        super(name, parent);
        initUniqueKey();
    }


    public <E extends Entity> SubChildEntity(EntityReference<E> parent) {
        super(parent);
        initUniqueKey();
    }


    /**
     * Like the other constructors, this one calls initUniqueKey.
     */
    public <E extends Entity> SubChildEntity(E parent) {
        super(parent);
        initUniqueKey();
    }


    @Override
    @JsonIgnore
    @Transient
    public void initVersion() {
        // Calls ChildEntity's version setup with no extra steps.
        super.initVersion();
    }


    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        // initVersion runs before the name is built, so the name reflects whatever version it
        // sets.
        initVersion();
        // For example, parent "p1", name "step", and the full name version and creation date are
        // joined into one unique name.
        setUniqueName(FormatUtils.joinObjects(this.getParentId(), getName(), this.fullNameVersion(), getCreatedDate()));
        initUniqueKey();
    }


    @Override
    @JsonIgnore
    @Transient
    public void initUniqueKey() {
        // Each call replaces the key with a new random UUID, so the key changes on every putUnique
        // call.
        setUniqueKey(UUID.randomUUID().toString());
    }

}
