/*
 * Guards user creation against a fixed account cap: handle counts existing users through the User
 * resource and throws ProcessingException once that count reaches USER_ACCOUNT_LIMIT.
 */
package com.elderia.orson.service.usermanagement.handler;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Responsible for checking if user accounts limit has been reached
 */
public class UserLimitHandler {

    public static final Integer USER_ACCOUNT_LIMIT = 60;


    public static void handle(CreateTask<User> task) throws Exception {
        Integer maxUsers = USER_ACCOUNT_LIMIT;
        Integer existingAccounts = ResourceManager.getInstance().getResource(User.class).count(new DataTransport(), new TaskMetadata(User.class));
        // With the limit of 60, 59 existing accounts pass and 60 fail, so at most 60 users are
        // created this way; a limit of zero or less turns the check off.
        if (maxUsers > 0 && existingAccounts >= maxUsers) {
            InternalLogger.log(UserLimitHandler.class, "User limit reached.");
            throw new ProcessingException("User accounts limit has been reached, please contact support team.");
        }
    }
}
