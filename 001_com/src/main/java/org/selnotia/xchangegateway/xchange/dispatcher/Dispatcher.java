/*
 * Contract for a keyed dispatcher that is also a Watchable: choose blocking or non-blocking mode,
 * send an object under a key with an optional State, then read the result.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import org.selnotia.xchangegateway.Watchable;
import org.selnotia.xchangegateway.XChangeSource;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

public interface Dispatcher<T> extends Watchable<T> {


    boolean isCompleted();

    DispatchMode getMode();

    T getResult(String key);

    /**
     * In BaseDispatcher, block and nonblock set the target's mode and return the same instance for
     * chaining.
     */
    Dispatcher<T> block();

    Dispatcher<T> nonblock();

    void dispatch(String key, T object);

    <S extends State> void dispatch(String key, T object, S state);

    void sendAndReeive(String key, T object);

    <S extends State> void sendAndReeive(String key, T object, S state);

    void register(XChangeSource<T> source);

    void unregister(XChangeSource<T> source);

}
