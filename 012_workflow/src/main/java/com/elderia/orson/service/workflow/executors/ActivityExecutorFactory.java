/*
 * Picks an ActivityExecutor for an activity by its runtime class. REST or SHELL builds a new
 * executor instance on each make call. The unchecked casts let one enum hand back an executor
 * typed to the caller's T.
 */
package com.elderia.orson.service.workflow.executors;

import com.elderia.orson.common.data.dto.workflow.RestAPICallActivity;
import com.elderia.orson.common.data.dto.workflow.ShellCommandActivity;

public class ActivityExecutorFactory {

    public enum ActivityExecutors {
        REST {
            @Override
            public <T> ActivityExecutor<T> make() {
                // The cast is unchecked, so a mismatch between T and the executor shows up only
                // when execute is called.
                return (ActivityExecutor<T>) new RestAPICallActivityExecutor();
            }
        },
        SHELL {
            @Override
            public <T> ActivityExecutor<T> make() {
                return (ActivityExecutor<T>) new ShellCommandExecutor();
            }
        };

        public abstract <T> ActivityExecutor<T> make();
    }

    private ActivityExecutorFactory() { }

    /**
     * Each call returns a new executor, and nothing is cached. The first matching instanceof check
     * wins.
     */
    public static <T> ActivityExecutor<T> getExecutor(final T activity) {
        if (activity instanceof RestAPICallActivity)
            return ActivityExecutors.REST.make();
        else if (activity instanceof ShellCommandActivity)
            return ActivityExecutors.SHELL.make();

        // Reached for null as well as for any activity class other than the two handled ones.
        throw new RuntimeException("Executor not implemented.");
    }

}
