package com.elderia.orson.common.data.exception;

public class DuplicateEntityException extends Exception {
    private static final long serialVersionUID = 3337625162121540170L;

    private String errMsg;

    /**
     * The text is kept only in errMsg, and getMessage returns null.
     */
    public DuplicateEntityException(String errMsg) {
        this.errMsg = errMsg;
    }
}
