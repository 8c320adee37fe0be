/*
 * Marks a task with the EMPTY error when its input list holds no entities. It records the error on
 * the output without throwing, and a non-empty list leaves the task untouched.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.common.ErrorCodes;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.List;

public class InputListHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> implements ErrorCodes {

    @Override
    public void handle(T object) throws Exception {
        List list = (List) object.getInput().getInputObject();
        if (list.isEmpty()) {
            OperationResultHandler.handleError(object, "EMPTY");
        }
    }
}
