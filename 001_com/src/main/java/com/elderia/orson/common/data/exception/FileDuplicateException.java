/*
 * Reports a file that already exists and keeps the id of the existing file in a package-visible
 * field. Constructors without a code argument set FILE_DUP_EX after the parent chain has already
 * set DATA_PROC_EX. Constructors with a code keep the given code.
 */
package com.elderia.orson.common.data.exception;

public class FileDuplicateException extends DataProcessingException {

    /**
     * Each constructor sets this, possibly to null; there is no getter.
     */
    String existingId;

    /**
     * The holder pushed up the chain carries PROC_EX, not FILE_DUP_EX, because both codes are set
     * only after the push.
     */
    public FileDuplicateException(String existingId) {
        super("File duplicate exception.");
        this.existingId = existingId;
        setCode("FILE_DUP_EX");
    }

    public FileDuplicateException(Throwable cause, String existingId) {
        super(cause);
        this.existingId = existingId;
        setCode("FILE_DUP_EX");
    }

    public FileDuplicateException(String message, String existingId) {
        super(message);
        this.existingId = existingId;
        setCode("FILE_DUP_EX");
    }

    public FileDuplicateException(String message, Throwable cause, String existingId) {
        super(message, cause);
        this.existingId = existingId;
        setCode("FILE_DUP_EX");
    }

    public FileDuplicateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, String existingId) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.existingId = existingId;
        setCode("FILE_DUP_EX");
    }

    /**
     * The code reaches both the exception and its first holder, and FILE_DUP_EX is not applied.
     */
    public FileDuplicateException(String code, String message, String existingId) {
        super(code, message);
        this.existingId = existingId;
    }

    public FileDuplicateException(String code, String message, Throwable cause, String existingId) {
        super(code, message, cause);
        this.existingId = existingId;
    }

    /**
     * Like its parent, this path pushes a holder carrying the code.
     */
    public FileDuplicateException(Throwable cause, String code, String existingId) {
        super(cause, code);
        this.existingId = existingId;
    }

    public FileDuplicateException(String code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, String existingId) {
        super(code, message, cause, enableSuppression, writableStackTrace);
        this.existingId = existingId;
    }
}
