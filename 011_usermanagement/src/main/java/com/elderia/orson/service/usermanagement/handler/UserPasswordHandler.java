/*
 * Hashes user passwords in an entity task's input with PasswordHandler, skipping users whose
 * stored password equals the incoming value. handle iterates the input users and calls isToHash,
 * which loads the stored user by id through TaskOperations; users without an id, without a stored
 * record, or with a changed password are hashed. Errors are logged and passed to
 * OperationResultHandler instead of propagating.
 */
package com.elderia.orson.service.usermanagement.handler;

import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.List;

import org.selnotia.baseutils.security.PasswordHandler;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * User Password handler responsible for hashing and checking user password
 */
public class UserPasswordHandler<T extends EntityTask<User>> extends ProcessHandler<T> {

    private TaskOperations operations;

    public UserPasswordHandler() {
        operations = new TaskOperations();
    }

    @Override
    public void handle(T object) throws Exception {
        try {

            List<User> users = (List<User>) object.getInput().getInputObject();

            for (User user : users) {
                if (isToHash(user, object)) {
                    user.setPassword(PasswordHandler.hash(user.getPassword()));
                }
            }

        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "User password hashing pre-processing error.", ex);
            OperationResultHandler.handleException(object);
        }
    }


    private boolean isToHash(User user, T object) {
        boolean retVal = true;
        if (FormatUtils.isValid(user.getId())) {
            try {
                User existingUser = operations.retrieveId(IdList.put(user.getId()), User.class).get();
                if (FormatUtils.isValid(existingUser)) {
                    // A matching value is the stored hash sent back unchanged, so hashing it again
                    // would replace it with a hash of the hash.
                    retVal = !existingUser.getPassword().equals(user.getPassword());
                } else {
                    retVal = true;
                }
            } catch (ProcessingException e) {
                // After a failed lookup retVal keeps its initial true, so the password is still
                // hashed.
                InternalLogger.log(this.getClass(), "User retrieve error.", e);
                OperationResultHandler.handleException(object);
            }

        } else {
            retVal = true;
        }
        return retVal;
    }
}
