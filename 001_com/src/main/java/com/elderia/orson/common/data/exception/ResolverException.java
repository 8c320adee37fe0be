/*
 * Signals a failure while resolving values. Constructors without a code argument use RES_EX, and
 * the others use the given code.
 */
package com.elderia.orson.common.data.exception;

public class ResolverException extends ProcessingException {
    /**
     * The parent's holder keeps PROC_EX, because RES_EX is set on the exception only afterwards.
     */
    public ResolverException() {
        super("Resolver exception.");
        setCode("RES_EX");
    }

    public ResolverException(Throwable cause) {
        super(cause);
        setCode("RES_EX");
    }

    public ResolverException(String message) {
        super(message);
        setCode("RES_EX");
    }

    public ResolverException(String message, Throwable cause) {
        super(message, cause);
        setCode("RES_EX");
    }

    public ResolverException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        setCode("RES_EX");
    }

    /**
     * Here the given code also lands in the holder.
     */
    public ResolverException(String code, String message) {
        super(code, message);
    }

    public ResolverException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    /**
     * The pushed holder carries the given code, with the cause's text as its message.
     */
    public ResolverException(Throwable cause, String code) {
        super(cause, code);
    }

    public ResolverException(String code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(code, message, cause, enableSuppression, writableStackTrace);
    }
}
