/*
 * Binds EntityRouter to Node by passing Node.class to setEntityClass when constructed.
 */
package com.elderia.orson.api.rest.gates;

import com.elderia.orson.api.rest.routing.EntityRouter;
import com.elderia.orson.common.data.entities.Node;

public class NodeGate extends EntityRouter<Node> {

    public NodeGate() {
        this.setEntityClass(Node.class);
    }
}
