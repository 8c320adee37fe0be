/*
 * Create operation for users that runs two guards before the generic create: the account cap in
 * UserLimitHandler, then a uniqueness check on username and email. Any exception from either guard
 * or from the base process becomes a task error with code PROC_EX, so failures reach the caller as
 * a task error rather than as an exception.
 */
package com.elderia.orson.service.usermanagement.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.CreateOperation;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.service.usermanagement.handler.UserLimitHandler;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Specific implementation for users create operation
 */
public class UserCreateOperation extends CreateOperation<User> {

    @Override
    public void process(CreateTask<User> task) {
        try {
            UserLimitHandler.handle(task);
            check(task);
            super.process(task);
        } catch (Exception ex) {
            OperationResultHandler.handleError(task, ex.getMessage(), "PROC_EX");
        }
    }

    public void check(CreateTask<User> task) throws Exception {
        String username = task.getInput().getEntity().getUsername();
        String email = task.getInput().getEntity().getEmail();
        final Resource<User> resource = ResourceManager.getInstance().<User>getResource(User.class.getSimpleName());
        // Searches by username first and by email only when no username match exists, so a taken
        // username needs one query.
        List<User> users = resource.retrieveCriteria(DataTransport.init("username", username), task.getMetadata());
        if (users.isEmpty()) {
            users = resource.retrieveCriteria(DataTransport.init("email", email), task.getMetadata());
        }
        if (!users.isEmpty()) {
            // Only the first match is inspected, and email is tested before username, so a record
            // sharing both reports the email: an existing user u1 with email e1 and a new user u1
            // with email e1 yields "e1 - email already used".
            User user = users.get(0);

            if (email.equals(user.getEmail())) {
                InternalLogger.log(this.getClass(), "Email already used");
                throwsException(email + " - email already used");
            }

            if (username.equals(user.getUsername())) {
                InternalLogger.log(this.getClass(), "Username already used");
                throwsException(username + " - username already used");
            }

        }
    }

    protected void throwsException(String message) throws Exception {
        throw new Exception(message);
    }
}
