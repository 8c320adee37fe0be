/*
 * Entity service for Tag; the constructor sets Tag.class as the entity class on BaseEntityService.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.Tag;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class TagService extends BaseEntityService<Tag> {

    public TagService() {
        this.setEntityClass(Tag.class);
    }

}
