/*
 * Entity service for NameLink; its constructor sets NameLink.class as the entity class of the
 * inherited BaseEntityService.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.NameLink;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class NameLinkService extends BaseEntityService<NameLink> {

    public NameLinkService() {
        this.setEntityClass(NameLink.class);
    }

}
