/*
 * Fluent publishing contract: the mode setters and both publish calls return the publisher for
 * chaining.
 */
package com.elderia.orson.common.transport.channels;

import org.selnotia.xchangegateway.enums.DispatchMode;

public interface Publisher<T> {

	Publisher<T> block();
	Publisher<T> nonblock();
	Publisher<T> publish(String topic, T message);
	Publisher<T> publish(String topic, T message, DispatchMode mode);

	
}
