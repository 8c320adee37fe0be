/*
 * Delivers batches of messages, as collections, to a multi-message handler. The Target base
 * carries the channel name, topic and optional state used to find the receiver. It mirrors the
 * single-message listener, except that failures from the handler reach the caller.
 */
package com.elderia.orson.common.engine.operations.listeners;

import com.elderia.orson.common.engine.handler.OperationMultiHandler;
import com.elderia.orson.common.transport.xchange.TransportMultiListener;

import java.util.Collection;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class OperationMultiListener<T> extends Target
        implements TransportMultiListener<T, OperationMultiHandler<T>> {

    private String name;
    protected OperationMultiHandler<T> handler;

    public OperationMultiListener() {
        // zero arg constructor
    }

    public OperationMultiListener(String name, OperationMultiHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    /**
     * No name is set here or in the next constructor, so getName returns null until setName is
     * called.
     */
    public OperationMultiListener(OperationMultiHandler<T> handler, String channelName, String topic) {
        super(channelName, topic);
        this.handler = handler;
    }

    /**
     * state must be the exact name of a StateType constant, or Enum.valueOf throws
     * IllegalArgumentException.
     */
    public OperationMultiListener(OperationMultiHandler<T> handler, String channelName, String topic, String state) {
        super(channelName, topic, Enum.valueOf(StateType.class, state));
        this.handler = handler;
    }

    public OperationMultiListener(String name, OperationMultiHandler<T> handler, String channelName, String topic) {
        super(channelName, topic);
        this.name = name;
        this.handler = handler;
    }

    public OperationMultiListener(String name, OperationMultiHandler<T> handler, String channelName, String topic, String state) {
        super(channelName, topic, Enum.valueOf(StateType.class, state));
        this.name = name;
        this.handler = handler;
    }

    public OperationMultiListener(String name, OperationMultiHandler<T> handler, String channelName, String topic, StateType state) {
        super(channelName, topic, state);
        this.name = name;
        this.handler = handler;
    }

    @Override
    public void setHandler(OperationMultiHandler<T> handler) throws Exception {
        this.handler = handler;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OperationMultiHandler<T> getHandler() {
        return this.handler;
    }

    /**
     * The whole collection goes to the handler in one call. Any exception it throws propagates to
     * the caller, as does a NullPointerException if no handler was set.
     */
    @Override
    public void handle(Collection<T> message) throws Exception {
        this.handler.handle(message);
    }

    @Override
    public void handle(Collection<T>[] messages) throws Exception {
    }
}
