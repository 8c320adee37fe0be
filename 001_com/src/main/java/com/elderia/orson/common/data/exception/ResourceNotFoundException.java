package com.elderia.orson.common.data.exception;

public class ResourceNotFoundException extends ProcessingException {
    /**
     * Sets RES_NOT_FOUND after super, and the holder pushed by super still records PROC_EX.
     */
    public ResourceNotFoundException(String message) {
        super(message);
        setCode(RESOURCE_NOT_FOUND);
    }

    public ResourceNotFoundException(String message, Throwable cause) {
        super(message, cause);
        setCode(RESOURCE_NOT_FOUND);
    }
}
