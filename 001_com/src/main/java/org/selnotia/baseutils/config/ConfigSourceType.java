/*
 * Enumerates four kinds of place a configuration can come from.
 */
package org.selnotia.baseutils.config;

public enum ConfigSourceType {
	PATH, PACKAGE, JAR, RESOURCE
}
