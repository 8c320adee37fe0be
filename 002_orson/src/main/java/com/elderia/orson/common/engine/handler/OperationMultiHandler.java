/*
 * Collection counterpart of OperationHandler: handle passes the whole collection through
 * preProcess, process and postProcess in that order, and each step sees every object before the
 * next starts. An exception stops the later steps.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.transport.handler.MultiHandler;

import java.util.Collection;

public interface OperationMultiHandler<T> extends MultiHandler<T> {

    @Override
    default void handle(Collection<T> objects) throws Exception {
        preProcess(objects);
        process(objects);
        postProcess(objects);
    }

    void preProcess(Collection<T> objects) throws Exception;

    void process(Collection<T> objects) throws Exception;

    void postProcess(Collection<T> objects) throws Exception;

}
