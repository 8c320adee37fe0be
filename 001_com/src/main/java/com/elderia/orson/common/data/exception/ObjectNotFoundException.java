package com.elderia.orson.common.data.exception;

/**
 * A class, task or resolver looked up by name could not be found. Checked, and not a
 * ProcessingException, so callers handle it on its own.
 */
public class ObjectNotFoundException extends Exception {
    private static final long serialVersionUID = -5187046386217735830L;

    public ObjectNotFoundException(String message) {
        super(message);
    }

    public ObjectNotFoundException(Throwable cause) {
        super(cause);
    }

    public ObjectNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
