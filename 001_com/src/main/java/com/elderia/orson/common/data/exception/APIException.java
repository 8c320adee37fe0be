/*
 * Signals an API failure with a fixed message and the code API_ERROR.
 */
package com.elderia.orson.common.data.exception;

public class APIException extends ProcessingException {

    public APIException() {
        super("API exception.");
        setCode("API_ERROR");
    }
}
