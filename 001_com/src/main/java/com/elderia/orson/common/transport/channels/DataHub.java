/*
 * Exposes the Director singleton as a constant reachable through the interface type.
 */
package com.elderia.orson.common.transport.channels;

public interface DataHub {

	DataHub INSTANCE = Director.getInstance();
}
