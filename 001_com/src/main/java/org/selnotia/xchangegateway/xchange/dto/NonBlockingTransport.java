package org.selnotia.xchangegateway.xchange.dto;

/**
 * An interface for XChange Gateway Non Blocking Transport
 * <p>
 */
public interface NonBlockingTransport<T> extends XChannelTransport<T> {
}
