package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.TagType;

import java.beans.Transient;

/**
 * A link of two entities, one from the type {@link Tag} and the other unknown.
 *
 * @see Link
 * @see ProjectChild
 */
public class TagLink<E extends Entity> extends Link implements ProjectChild {
    /**
     * The type of the tag link.
     */
    private TagType type = TagType.TAG;

    /**
     * Every constructor starts with type TagType.TAG from the field initializer, so setType is
     * needed for any other type.
     */
    public TagLink() {
        super();
    }

    public <P extends Entity> TagLink(EntityReference<P> parent) {
        super(parent);
    }

    /**
     * Constructor with the two entities that are linked.
     *
     * @param entity The other entity of the link.
     * @param tag    The tag of the link.
     */
    public TagLink(E entity, Tag tag) {
        super();
        addEntities(entity, tag);
    }

    /**
     * Constructor with a parent and the two linked entities.
     *
     * @param parent The parent reference.
     * @param entity The other entity of the link.
     * @param tag    The tag of the link.
     */
    public TagLink(EntityReference parent, E entity, Tag tag) {
        super(parent);
        addEntities(entity, tag);
    }

    /**
     * Returns the type of the tag link.
     *
     * @return {@link TagType}
     * @see TagType
     */
    public TagType getType() {
        return type;
    }

    /**
     * Set the type of the tag link.
     *
     * @param type {@link TagType}
     * @see TagType
     */
    public void setType(TagType type) {
        this.type = type;
    }

    @JsonIgnore
    @Transient
    public EntityReference<Tag> getTag() {
        // The tag is stored in the linked entities map under the key "Tag", the simple class name.
        return super.getEntity(Tag.class.getSimpleName());
    }

    @JsonIgnore
    @Transient
    public EntityReference<E> getEntity() {
        // Visits every key other than the tag's and keeps the last one in the map's iteration
        // order; null when the tag is the only entry or nothing is linked.
        EntityReference<E> reference = null;
        for (String key : linkedEntities.keySet()) {
            if (!key.equals(Tag.class.getSimpleName())) {
                reference = super.getEntity(key);
            }
        }

        return reference;
    }

    @JsonIgnore
    @Transient
    @Override
    public ProjectChild getParentChild() {
        // A tag link is its own project child.
        return this;
    }
}
