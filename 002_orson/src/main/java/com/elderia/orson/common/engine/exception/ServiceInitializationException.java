/*
 * Checked exception for service failures, with an optional message; the no-argument form leaves
 * the message null.
 */
package com.elderia.orson.common.engine.exception;

/**
 *
 * Exception for service failures
 *
 */
public class ServiceInitializationException extends Exception {

    public ServiceInitializationException() {
    }

    public ServiceInitializationException(String message) {
        super(message);
    }

}
