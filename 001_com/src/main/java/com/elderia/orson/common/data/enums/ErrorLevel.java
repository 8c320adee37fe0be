/*
 * Lists the error severities and categories that an ErrorCode carries.
 */
package com.elderia.orson.common.data.enums;

public enum ErrorLevel {
	USER_ERROR,
	DATA_ERROR,
	INTERFACE_ERROR,
	FATAL,
	UNKNOWN;
}
