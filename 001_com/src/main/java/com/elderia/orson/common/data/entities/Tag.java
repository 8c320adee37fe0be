package com.elderia.orson.common.data.entities;

import com.elderia.orson.common.data.enums.TagType;

/**
 * A label linked to entities through TagLink. Tags are found by name across projects, so a tag has
 * no project parent.
 */
public class Tag extends ChildEntity {

    private static final long serialVersionUID = 2716457013849620981L;

    private TagType type = TagType.TAG;

    public Tag() {
    }

    public Tag(String name) {
        super(name);
    }

    public Tag(String id, String name) {
        super(id, name);
    }

    public TagType getType() {
        return type;
    }

    public void setType(TagType type) {
        this.type = type;
    }
}
