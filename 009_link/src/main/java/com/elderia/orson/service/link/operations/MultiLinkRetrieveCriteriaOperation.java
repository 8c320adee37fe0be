/*
 * Criteria retrieval for Link. The base operation fills the task output first, and then each
 * returned link's references are rebuilt from the entities they point to.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.engine.operations.RetrieveCriteriaOperation;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

public class MultiLinkRetrieveCriteriaOperation extends RetrieveCriteriaOperation<Link> {

    @Override
    public void process(RetrieveCriteriaTask<Link> task) {

        super.process(task);
        LinkResolverHelper.resolve(task.getOutput().list());

    }



}
