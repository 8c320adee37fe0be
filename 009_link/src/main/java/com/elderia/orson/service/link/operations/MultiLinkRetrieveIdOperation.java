/*
 * Retrieval by id for Link. The base operation fills the output, and then each returned link's
 * entity references are rebuilt from the looked-up entities.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.engine.operations.RetrieveIdOperation;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

public class MultiLinkRetrieveIdOperation extends RetrieveIdOperation<Link> {

    @Override
    public void process(RetrieveIdTask<Link> task) {

        super.process(task);
        LinkResolverHelper.resolve(task.getOutput().list());

    }

}
