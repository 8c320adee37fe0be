/*
 * Operation handler that also exposes a name through getName.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.engine.handler.OperationHandler;

public interface Operation<T> extends OperationHandler<T> {
    String getName();
}
