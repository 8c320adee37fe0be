/*
 * Pairs a throwable with an error code and a message, as one entry of a processing exception's
 * stack. Fields that are left unset keep the defaults GEN_EX and "General Exception", so a holder
 * built from only an exception reports those.
 */
package com.elderia.orson.common.data.exception;

import org.selnotia.baseutils.dto.BaseDTO;

public class ExceptionHolder<EX extends Throwable> extends BaseDTO {

    private EX exception;
    private String code = "GEN_EX";
    /**
     * A constructor given a null message replaces this default with null.
     */
    private String errorMessage = "General Exception";

    public ExceptionHolder() {
    }

    public ExceptionHolder(EX exception) {
        this.exception = exception;
    }

    /**
     * No throwable is set, so getException returns null.
     */
    public ExceptionHolder(String code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    /**
     * The code stays GEN_EX here.
     */
    public ExceptionHolder(EX exception, String errorMessage) {
        this.exception = exception;
        this.errorMessage = errorMessage;
    }

    public ExceptionHolder(EX exception, String code, String errorMessage) {
        this.exception = exception;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public EX getException() {
        return exception;
    }

    public void setException(EX exception) {
        this.exception = exception;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
