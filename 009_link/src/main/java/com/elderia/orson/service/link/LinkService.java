/*
 * Entity service for Link; the constructor sets Link.class as the entity class of the inherited
 * BaseEntityService.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class LinkService extends BaseEntityService<Link> {
    public LinkService() {
        this.setEntityClass(Link.class);
    }
}
