package org.selnotia.baseutils.common;

/**
 * Constants shared by the configuration, formatting and routing code.
 */
public interface ConstKeys {
	String PATH_SEP = "/";
	Integer ZERO = 0;
	Integer ONE = 1;
}
