package com.elderia.orson.service.dataworkshop;

import com.elderia.orson.common.data.entities.Node;
import com.elderia.orson.common.engine.service.BaseEntityService;

/**
 * Entity service for Node; the constructor only sets the entity class.
 */
public class NodeService extends BaseEntityService<Node> {

    public NodeService() {
        super();
        this.setEntityClass(Node.class);
    }
}
