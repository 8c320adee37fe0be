/*
 * Exchange target for payloads of type T that must be given a matching Handler through setHandler.
 */
package com.elderia.orson.common.transport.xchange;

import com.elderia.orson.common.transport.handler.Handler;

import org.selnotia.xchangegateway.XChangeTarget;

public interface TransportListener<T, H extends Handler<T>> extends XChangeTarget<T> {
    void setHandler(H handler) throws Exception;
}
