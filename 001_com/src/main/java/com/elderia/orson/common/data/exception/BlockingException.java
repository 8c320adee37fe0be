/*
 * Carries only a message and keeps the parent's default code PROC_EX.
 */
package com.elderia.orson.common.data.exception;

public class BlockingException extends ProcessingException {

    public BlockingException(String message) {
        super(message);
    }
}
