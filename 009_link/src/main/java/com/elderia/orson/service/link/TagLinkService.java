/*
 * Entity service for TagLink; the constructor sets TagLink.class as the entity class of the
 * inherited BaseEntityService.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.TagLink;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class TagLinkService extends BaseEntityService<TagLink> {

    public TagLinkService() {
        this.setEntityClass(TagLink.class);
    }

}
