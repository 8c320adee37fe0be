/*
 * A TagLink fixed to TagType.NAME that connects one entity to a Name. Constructors set the type
 * first, then add both objects through addEntities.
 */
package com.elderia.orson.common.data.entities;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.enums.TagType;

public class NameLink<E extends Entity> extends TagLink<E> {

    public NameLink() {
        this.setType(TagType.NAME);
    }

    public NameLink(E entity, Name name) {
        this.setType(TagType.NAME);
        // Each object is stored under its reference's simple name. Without a parent argument, the
        // parent stays unset.
        this.addEntities(entity, name);
    }

    public NameLink(EntityReference<Project> parent) {
        super(parent);
        this.setType(TagType.NAME);
    }

    public NameLink(E entity, Name name, EntityReference<Project> parent) {
        super(parent);
        this.setType(TagType.NAME);
        this.addEntities(entity, name);
    }
}
