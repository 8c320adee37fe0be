/*
 * Listener receiving collections of T, paired with a MultiHandler of T and also an
 * XChangeMultiTarget.
 */
package com.elderia.orson.common.transport.xchange;

import com.elderia.orson.common.transport.handler.MultiHandler;

import java.util.Collection;

import org.selnotia.xchangegateway.XChangeMultiTarget;

public interface TransportMultiListener<T, H extends MultiHandler<T>> extends TransportListener<Collection<T>, H>, XChangeMultiTarget<T> {

}
