package org.selnotia.baseutils.util;

import org.selnotia.baseutils.dto.BaseDTO;
import org.slf4j.LoggerFactory;

/**
 * The Class InternalLogger.
 */
public final class InternalLogger {

	/**
	 * Instantiates a new internal logger.
	 */
	private InternalLogger() {
	}

	/**
	 * Log.
	 *
	 * @param information the information
	 */
	public static void log(final String information) {
		// Logs under InternalLogger's own logger name.
		log(InternalLogger.class, information);
	}

	/**
	 * Log.
	 *
	 * @param sourceClass the source class
	 * @param information the information
	 */
	public static void log(final Class<?> sourceClass, final String information) {
		// The information text is an SLF4J format with the simple class name as its only argument,
		// so a "{}" in it shows that name and text without one ignores it. Logged at info level.
		LoggerFactory.getLogger(sourceClass).info(information, sourceClass.getSimpleName());
	}

	/**
	 * Log.
	 *
	 * @param exception the exception
	 */
	public static void log(final Throwable exception) {
		// Error level, with the stack trace logged through SLF4J's throwable handling.
		LoggerFactory.getLogger(InternalLogger.class).error("An exception has occurred:", exception);
	}

	/**
	 * Log.
	 *
	 * @param sourceClass the source class
	 * @param exception   the exception
	 */
	public static void log(final Class<?> sourceClass, final Throwable exception) {
		LoggerFactory.getLogger(sourceClass).error("An exception has occurred:", exception);
	}

	/**
	 * Log.
	 *
	 * @param sourceClass the source class
	 * @param information the information
	 * @param obj         the obj
	 */
	public static void log(final Class<?> sourceClass, final String information, final BaseDTO obj) {
		LoggerFactory.getLogger(sourceClass).error(information, obj);
	}

	/**
	 * Log.
	 *
	 * @param sourceClass the logging class
	 * @param information the information
	 * @param obj         the obj to log
	 */
	public static void log(final Class<?> sourceClass, final String information, final Object obj) {
		// Logs at error level although named log; obj fills the first "{}", and a Throwable passed
		// here is logged as an exception by SLF4J.
		LoggerFactory.getLogger(sourceClass).error(information, obj);
	}

	/**
	 * Error.
	 *
	 * @param sourceClass the source class
	 * @param information the information
	 * @param exception   the exception
	 */
	public static void error(final Class<?> sourceClass, final String information, final Throwable exception) {
		LoggerFactory.getLogger(sourceClass).error(information, exception);
	}
}
