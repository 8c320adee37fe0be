/*
 * Base checked exception for processing errors. It keeps an error code and a stack of holders that
 * describe the failure and any errors added later. Every constructor except the one without
 * arguments pushes one holder. Callers add more with add and read them newest first with peek or
 * pull. Subclasses set their own code after super returns, so the first holder never sees it.
 */
package com.elderia.orson.common.data.exception;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.common.ErrorCodes;

import java.beans.Transient;
import java.util.Stack;

/**
 * Custom Exception which stores the received Exceptions/Errors which contain the error_codes
 */
public class ProcessingException extends Exception implements ErrorCodes {

    /**
     * Field initializers run before each constructor body, so a holder pushed with this field, as
     * the message-only constructor does, gets PROC_EX.
     */
    private String code = "PROC_EX";
    /**
     * Holds entries of any throwable type; pull and peek hand them back typed as the caller asks,
     * with no runtime check.
     */
    private Stack<ExceptionHolder> exceptionStack = new Stack<>();

    /**
     * Leaves the stack empty, so peek or pull on it throws EmptyStackException.
     */
    public ProcessingException() {
    }

    public ProcessingException(String message) {
        super(message);
        exceptionStack.push(new ExceptionHolder<RuntimeException>(code, message));
    }

    /**
     * The holder keeps the cause and the message but has the code GEN_EX.
     */
    public <T extends Throwable> ProcessingException(String message, T cause) {
        super(message, cause);
        exceptionStack.push(new ExceptionHolder<T>(cause, message));
    }

    /**
     * The holder has only the cause; its code and message stay GEN_EX and "General Exception".
     */
    public <T extends Throwable> ProcessingException(T cause) {
        super(cause);
        exceptionStack.push(new ExceptionHolder<T>(cause));
    }

    public <T extends Throwable> ProcessingException(String message, T cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        exceptionStack.push(new ExceptionHolder<T>(cause, message));
    }

    public ProcessingException(String code, String message) {
        super(message);
        this.code = code;
        exceptionStack.push(new ExceptionHolder<RuntimeException>(code, message));
    }

    public <T extends Throwable> ProcessingException(String code, String message, T cause) {
        super(message, cause);
        this.code = code;
        exceptionStack.push(new ExceptionHolder<T>(cause, code, message));
    }

    /**
     * Like the other constructors taking an argument, this one pushes a holder carrying the code.
     */
    public <T extends Throwable> ProcessingException(T cause, String code) {
        super(cause);
        this.code = code;
        // getMessage here is the text Throwable builds from the cause: the cause's toString, or
        // null for a null cause.
        exceptionStack.push(new ExceptionHolder<T>(cause, code, getMessage()));
    }

    public <T extends Throwable> ProcessingException(String code, String message, T cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.code = code;
        exceptionStack.push(new ExceptionHolder<T>(cause, code, message));
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Stack<ExceptionHolder> getExceptionStack() {
        return exceptionStack;
    }

    public void setExceptionStack(Stack<ExceptionHolder> exceptionStack) {
        this.exceptionStack = exceptionStack;
    }

    @JsonIgnore
    @Transient
    public <T extends Throwable> void add(T exception) {
        // The new holder has the default code and message.
        exceptionStack.push(new ExceptionHolder<T>(exception));
    }

    @JsonIgnore
    @Transient
    public void add(String code, String message) {
        exceptionStack.push(new ExceptionHolder<RuntimeException>(code, message));
    }

    @JsonIgnore
    @Transient
    public <T extends Throwable> void add(T exception, String message) {
        exceptionStack.push(new ExceptionHolder<T>(exception, message));
    }

    @JsonIgnore
    @Transient
    public <T extends Throwable> void add(T exception, String code, String message) {
        exceptionStack.push(new ExceptionHolder<T>(exception, code, message));
    }

    @JsonIgnore
    @Transient
    public <EX extends Throwable> ExceptionHolder<EX> pull() {
        // Removes and returns the newest holder, and throws EmptyStackException when the stack is
        // empty.
        return exceptionStack.pop();
    }

    @JsonIgnore
    @Transient
    public <EX extends Throwable> ExceptionHolder<EX> peek() {
        return exceptionStack.peek();
    }

    @JsonIgnore
    @Transient
    public void clear() {
        // Drops every holder, including any pushed at construction.
        exceptionStack.clear();
    }
}
