/*
 * Ties two or more entities together under a parent by storing an EntityReference for each, keyed
 * by simple name. Its name and unique key come from readEntityPath, which is the parent id
 * followed by the CRC32 of each linked entity's id. putUnique runs createLinkName, copies the name
 * into the unique name, and then calls initUniqueKey, in that order. Adding or removing entities
 * changes the path, so putUnique has to run again afterwards.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Linkable;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;

public class Link extends SubChildEntity implements Linkable, ProjectChild {

    /**
     * At most one entity per simple name: adding a second reference with the same simple name
     * replaces the first. It may be null, so read it through getLinkedEntities.
     */
    protected BeanMap<EntityReference> linkedEntities;

    public Link() {
    }

    public Link(EntityReference parent) {
        super(parent);
    }

    public <E extends Entity, C extends Entity> Link(EntityReference parent, E entity1, C entity2, Entity... entities) {
        super(parent);
        this.addEntity(entity1);
        this.addEntity(entity2);
        this.addEntities(entities);
    }

    public <E extends Entity, C extends Entity> Link(EntityReference parent, EntityReference<E> entity1, EntityReference<C> entity2, EntityReference entities) {
        super(parent);
        this.addEntity(entity1);
        this.addEntity(entity2);
        this.addEntities(entities);
    }

    /**
     * Creates the map lazily on first access. The add, remove and read methods all go through this
     * getter.
     */
    public BeanMap<EntityReference> getLinkedEntities() {
        if (this.linkedEntities == null) {
            this.linkedEntities = new BeanMap();
        }
        return linkedEntities;
    }

    public void setLinkedEntities(BeanMap<EntityReference> linkedEntities) {
        this.linkedEntities = linkedEntities;
    }

    /**
     * Names the link from the given strings. putUnique does not use this form; it calls the
     * no-argument createLinkName.
     */
    @JsonIgnore
    @Transient
    public void createLinkName(String... objectName) {
        this.setName(FormatUtils.joinObjects(objectName));
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void addEntity(E entity) {
        // Wraps the entity in a new reference, which is then keyed by the reference's simple name.
        this.addEntity(new EntityReference(entity));
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void addEntities(E... entities) {
        // The array is skipped when FormatUtils.isValid rejects it. Each element is wrapped and
        // put under its reference's simple name.
        if (FormatUtils.isValid(entities)) {
            Stream.of(entities).forEach(entity -> this.addEntity(new EntityReference(entity)));
        }
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void addEntity(EntityReference<E> reference) {
        this.getLinkedEntities().put(reference.getSimpleName(), reference);
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void addEntities(EntityReference<E>... references) {
        if (FormatUtils.isValid(references)) {
            Stream.of(references).forEach(reference -> this.getLinkedEntities().put(reference.getSimpleName(), reference));
        }
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> void removeEntity(E entity) {
        // The key comes from the entity's runtime class, while adding uses the reference's simple
        // name. Removal only finds the entry when the two names match.
        this.getLinkedEntities().remove(entity.getClass().getSimpleName());
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> EntityReference<E> getEntity(String key) {
        return this.getLinkedEntities().get(key);
    }

    @JsonIgnore
    @Transient
    public void createLinkName() {
        // Example: with parent id P and two linked references with ids A and B, the name is P,
        // CRC32(A) and CRC32(B) joined by FormatUtils.joinObjects.
        List<String> ids = this.readEntityPath();
        if (ids != null && !ids.isEmpty()) {
            this.setName(FormatUtils.joinObjects(ids.toArray()));
        } else {
            this.setName(UUID.randomUUID().toString());
        }
    }

    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        // The name must be set first, because the unique name copies it. The unique key is then
        // built from the same entity path.
        this.createLinkName();
        this.setUniqueName(this.getName());
        this.initUniqueKey();
    }

    @Override
    @JsonIgnore
    @Transient
    public void initUniqueKey() {
        List<String> ids = this.readEntityPath();
        if (ids != null && !ids.isEmpty()) {
            this.setUniqueKey(FormatUtils.joinObjects(ids.toArray()));
        } else {
            this.setUniqueKey(UUID.randomUUID().toString());
        }
    }

    /**
     * Parent id followed by the CRC32 of each linked entity id.
     */
    @JsonIgnore
    @Transient
    public List<String> readEntityPath() {
        List<String> ids = new ArrayList<>();
        ids.add(this.getParentId());
        // Map keys are not used; each segment is the CRC32 of a reference's id, in the map's
        // iteration order.
        this.getLinkedEntities().forEach((key, value) -> ids.add(FormatUtils.getCRC32(value.getId())));
        return ids;
    }

    @Override
    @JsonIgnore
    @Transient
    public ProjectChild getParentChild() {
        return this;
    }
}
