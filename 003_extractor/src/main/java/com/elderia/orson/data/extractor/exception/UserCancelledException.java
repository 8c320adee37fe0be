/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.elderia.orson.data.extractor.exception;

public class UserCancelledException extends RuntimeException {
    public UserCancelledException(String message) {
        super(message);
    }
}
