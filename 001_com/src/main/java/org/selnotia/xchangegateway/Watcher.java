/*
 * Receiver of messages of type T that reports its topic and lifecycle state, and handles one
 * message or an array of them; either form may throw.
 */
package org.selnotia.xchangegateway;

import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public interface Watcher<T> {

    String getTopic();

    StateType getState();

    void handle(T message) throws Exception;

    void handle(T[] messages) throws Exception;


}
