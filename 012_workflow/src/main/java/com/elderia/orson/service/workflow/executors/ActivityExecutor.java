/*
 * Runs one activity of type T within a workflow and returns its result.
 */
package com.elderia.orson.service.workflow.executors;

import com.elderia.orson.common.data.entities.Workflow;

public interface ActivityExecutor<T> {

    Object execute(final Workflow workflow, final T activity);

}
