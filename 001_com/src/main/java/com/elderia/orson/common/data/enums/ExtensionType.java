/*
 * Lists the file or schema extensions the code recognizes.
 */
package com.elderia.orson.common.data.enums;

public enum ExtensionType {
	XML,
	XSD,
	WSDL,
	JSON,
	CPY,
	CSV;
}
