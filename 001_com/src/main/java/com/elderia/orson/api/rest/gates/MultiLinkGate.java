/*
 * Binds EntityRouter to Link by passing Link.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Link;

public class MultiLinkGate extends EntityRouter<Link> {

    public MultiLinkGate() {
        this.setEntityClass(Link.class);
    }
}
