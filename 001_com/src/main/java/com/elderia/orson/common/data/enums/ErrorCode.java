/*
 * Pairs an error message with an ErrorLevel for reporting.
 */
package com.elderia.orson.common.data.enums;

import java.io.Serializable;

public class ErrorCode implements Serializable {

	private ErrorLevel level;
	private String message;
	
	/**
	 * The no-argument form gives a generic message at UNKNOWN level, so toString never sees a null
	 * level.
	 */
	public ErrorCode() {
		this.message = "Unknown error.";
		this.level = ErrorLevel.UNKNOWN;
	}

	public ErrorCode(final String message,final ErrorLevel level) {
		this.message = message;
		this.level = level;
	}

	public ErrorLevel getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}
	
	/**
	 * For example, the default instance prints "Unknown error. - UNKNOWN".
	 */
	@Override
	public String toString() {
		return message + " - " + level.name();
	}

}
