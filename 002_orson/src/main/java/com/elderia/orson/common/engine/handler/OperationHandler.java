/*
 * Handler contract whose handle runs preProcess, process and postProcess on the same object in
 * that order; an exception stops the later steps. handle does not call preActivate or
 * postActivate, so those are left to whoever drives the handler.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.transport.handler.Handler;

public interface OperationHandler<T> extends Handler<T> {

    @Override
    default void handle(T object) throws Exception {
        preProcess(object);
        process(object);
        postProcess(object);
    }

    void preActivate() throws Exception;

    void preProcess(T object) throws Exception;

    void process(T object) throws Exception;

    void postProcess(T object) throws Exception;

    void postActivate() throws Exception;

}
