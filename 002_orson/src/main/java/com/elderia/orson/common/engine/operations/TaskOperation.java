/*
 * Marks an Operation whose task type is restricted to EntityTask.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.transport.task.EntityTask;

public interface TaskOperation<T extends EntityTask> extends Operation<T> {

}
