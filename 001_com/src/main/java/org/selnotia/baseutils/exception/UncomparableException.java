package org.selnotia.baseutils.exception;

/**
 * This Exception signals that two objects cannot be compared with each other.
 * <p>
 * This Exception extends {@link Exception} 
 */
public class UncomparableException extends Exception {

	public UncomparableException() {
	}

	public UncomparableException(String message) {
		super(message);
	}

	public UncomparableException(String message, Throwable cause) {
		super(message, cause);
	}

	public UncomparableException(Throwable cause) {
		super(cause);
	}

	/**
	 * Passes both flags straight to Exception; with writableStackTrace false, no stack trace is
	 * filled in for this exception.
	 */
	public UncomparableException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
