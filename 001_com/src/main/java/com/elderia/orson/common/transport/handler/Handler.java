/*
 * Single-method callback that consumes one value and may throw any Exception.
 */
package com.elderia.orson.common.transport.handler;

public interface Handler<T> {
    void handle(T data) throws Exception;
}
