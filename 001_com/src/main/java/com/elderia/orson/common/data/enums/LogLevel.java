/*
 * Lists the log severities the code uses.
 */
package com.elderia.orson.common.data.enums;

public enum LogLevel {
	INFO,
	DEBUG,
	WARN,
	ERROR,
	CRITICAL;
}
