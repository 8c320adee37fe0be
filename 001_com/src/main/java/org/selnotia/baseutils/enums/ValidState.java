/*
 * Two states for marking a checked value as valid or invalid.
 */
package org.selnotia.baseutils.enums;

public enum ValidState {
	VALID, INVALID
}
