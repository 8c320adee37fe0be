package org.selnotia.xchangegateway.xchange.dto;

/**
 * An interface for XChange Gateway Blocking Transport
 * <p>
 */
public interface BlockingTransport<T> extends XChannelTransport<T> {


}
