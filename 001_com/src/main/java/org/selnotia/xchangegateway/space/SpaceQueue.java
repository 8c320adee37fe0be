/*
 * Named queue of T with push, pull, membership test, size, clear and close.
 */
package org.selnotia.xchangegateway.space;

public interface SpaceQueue<T> {

    String getName();

    void push(T object);

    T pull();

    Boolean contains(T object);

    void clear();

    Integer size();

    void close();
}
