package com.elderia.orson.common.data.exception;

public class DuplicateEntityException extends Exception {
    private static final long serialVersionUID = 3337625162121540170L;

    private String errMsg;

    /**
     * The text is kept in errMsg and returned by getMessage.
     */
    public DuplicateEntityException(String errMsg) {
        super(errMsg);
        this.errMsg = errMsg;
    }
}
