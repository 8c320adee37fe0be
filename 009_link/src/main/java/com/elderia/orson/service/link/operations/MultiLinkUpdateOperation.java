/*
 * Update operation for Link that resolves each link's entity references in the task input before
 * the standard UpdateOperation runs.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.task.UpdateTask;

public class MultiLinkUpdateOperation extends UpdateOperation<Link> {

    @Override
    public void process(UpdateTask<Link> task) {
        LinkResolverHelper.resolve(task.getInput().list());
        super.process(task);
    }

}
