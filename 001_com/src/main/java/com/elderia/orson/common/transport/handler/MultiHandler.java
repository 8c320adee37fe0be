/*
 * Handler specialised to receive a whole Collection of items per call.
 */
package com.elderia.orson.common.transport.handler;

import java.util.Collection;

public interface MultiHandler<T> extends Handler<Collection<T>> {

}
