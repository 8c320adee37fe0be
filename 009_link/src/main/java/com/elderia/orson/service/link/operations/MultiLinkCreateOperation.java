/*
 * Create operation for Link that resolves each link's entity references in the task input before
 * handing the task to the standard CreateOperation.
 */
package com.elderia.orson.service.link.operations;

import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.engine.operations.CreateOperation;
import com.elderia.orson.common.transport.task.CreateTask;

public class MultiLinkCreateOperation extends CreateOperation<Link> {

    @Override
    public void process(CreateTask<Link> task) {
        LinkResolverHelper.resolve(task.getInput().list());
        super.process(task);
    }

}
