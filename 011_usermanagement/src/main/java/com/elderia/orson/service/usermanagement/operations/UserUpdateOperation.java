/*
 * Update operation for users whose process override only delegates to UpdateOperation, so user
 * updates behave as the generic update.
 */
package com.elderia.orson.service.usermanagement.operations;

import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.task.UpdateTask;

/**
 * Specific implementation for users update operation
 */
public class UserUpdateOperation extends UpdateOperation<User> {

    @Override
    public void process(UpdateTask<User> task) {
        super.process(task);
    }
}
