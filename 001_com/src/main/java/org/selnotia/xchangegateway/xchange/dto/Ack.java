/*
 * Read-only acknowledgement contract that exposes a key, timestamp, result type and message, and
 * is serializable.
 */
package org.selnotia.xchangegateway.xchange.dto;

import java.io.Serializable;

import org.selnotia.xchangegateway.enums.ResultType;

public interface Ack extends Serializable {

    public String getKey();
    public Long getTimestamp();
    public ResultType getResultType();
    public String getMessage();

}
