/*
 * Raises data processing failures. Constructors without a code argument set DATA_PROC_EX after the
 * parent runs; those with a code pass it on unchanged.
 */
package com.elderia.orson.common.data.exception;

public class DataProcessingException extends ProcessingException {

    /**
     * The parent pushes its holder before setCode runs, so that holder carries PROC_EX while the
     * exception itself reports DATA_PROC_EX.
     */
    public DataProcessingException() {
        super("Data processing exception.");
        setCode("DATA_PROC_EX");
    }

    public DataProcessingException(Throwable cause) {
        super(cause);
        setCode("DATA_PROC_EX");
    }

    public DataProcessingException(String message) {
        super(message);
        setCode("DATA_PROC_EX");
    }

    public DataProcessingException(String message, Throwable cause) {
        super(message, cause);
        setCode("DATA_PROC_EX");
    }

    public DataProcessingException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        setCode("DATA_PROC_EX");
    }

    /**
     * The given code reaches both the exception and the holder pushed by the parent.
     */
    public DataProcessingException(String code, String message) {
        super(code, message);
    }

    public DataProcessingException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    /**
     * This path pushes a holder carrying the code onto the exception stack.
     */
    public DataProcessingException(Throwable cause, String code) {
        super(cause, code);
    }

    /**
     * The given code reaches the exception and the holder, along with the cause and message.
     */
    public DataProcessingException(String code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(code, message, cause, enableSuppression, writableStackTrace);
    }
}
