/*
 * A second BaseEntityService over Link, set up the same way: its constructor sets Link.class as
 * the entity class.
 */
package com.elderia.orson.service.link;

import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.engine.service.BaseEntityService;

public class MultiLinkService extends BaseEntityService<Link> {

    public MultiLinkService() {
        this.setEntityClass(Link.class);
    }

}
