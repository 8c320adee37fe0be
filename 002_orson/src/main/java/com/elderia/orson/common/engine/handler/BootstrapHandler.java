/*
 * Abstract process handler for a generic operation O over T; subclasses must implement handle.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.engine.operations.BaseOperation;

public abstract class BootstrapHandler<T, O extends BaseOperation<T>> extends ProcessHandler<O> {

    @Override
    public abstract void handle(O object) throws Exception;

}
