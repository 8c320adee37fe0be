package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.transport.handler.Handler;

/**
 * 
 * Base Handler definition.
 *  
 */

public abstract class ProcessHandler<T> implements Handler<T> {

}
