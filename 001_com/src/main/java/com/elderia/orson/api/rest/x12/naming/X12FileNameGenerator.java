/*
 * Contract for objects that produce an X12 file name on demand.
 */
package com.elderia.orson.api.rest.x12.naming;

public interface X12FileNameGenerator {
	String generateFileName();
}
