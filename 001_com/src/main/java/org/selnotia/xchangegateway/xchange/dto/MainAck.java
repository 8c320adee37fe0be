/*
 * Carries the outcome of handling one message: its key, a result type, an optional message text
 * and a timestamp, with getters for the Ack interface and setters for filling it field by field.
 */
package org.selnotia.xchangegateway.xchange.dto;

import org.selnotia.xchangegateway.enums.ResultType;

/**
 * The acknowledgement a receiver pushes into the sender's queue once a message is processed.
 */
public class MainAck implements Ack {
	private String key;
	/**
	 * Set to the creation time in epoch milliseconds unless replaced through the setter.
	 */
	private Long timestamp = System.currentTimeMillis();
	private ResultType resultType;
	private String message;

	public MainAck() {
	}

	public MainAck(String key, ResultType resultType) {
		this.key = key;
		this.resultType = resultType;
	}

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public ResultType getResultType() {
		return resultType;
	}

	public void setResultType(ResultType resultType) {
		this.resultType = resultType;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
