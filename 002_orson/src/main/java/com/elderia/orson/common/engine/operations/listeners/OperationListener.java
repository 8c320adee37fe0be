/*
 * Adapts an operation handler to a messaging target. The Target base holds the channel name, topic
 * and optional lifecycle state that a receiver uses to route messages here. Each single message
 * passed to handle is forwarded to the held handler. The name and handler can be fixed at
 * construction or set later, and OperationRegistrant uses the topic to choose the receiver this
 * listener is registered with.
 */
package com.elderia.orson.common.engine.operations.listeners;

import com.elderia.orson.common.engine.handler.OperationHandler;
import com.elderia.orson.common.engine.operations.Operation;
import com.elderia.orson.common.transport.xchange.TransportListener;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class OperationListener<T> extends Target
        implements TransportListener<T, OperationHandler<T>> {

    private String name;
    protected OperationHandler<T> handler;

    public OperationListener() {
        // zero arg constructor
    }

    public OperationListener(String name, Operation<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    /**
     * The name is read from the handler, so the handler must not be null here.
     */
    public OperationListener(Operation<T> handler, String channelName, String topic) {
        super(channelName, topic);
        this.handler = handler;
        this.name = handler.getName();
    }

    /**
     * The state text must exactly match a StateType constant name, or Enum.valueOf throws
     * IllegalArgumentException before any field is set.
     */
    public OperationListener(Operation<T> handler, String channelName, String topic, String state) {
        super(channelName, topic, Enum.valueOf(StateType.class, state));
        this.handler = handler;
        this.name = handler.getName();
    }

    public OperationListener(String name, Operation<T> handler, String channelName, String topic) {
        super(channelName, topic);
        this.name = name;
        this.handler = handler;
    }

    public OperationListener(String name, Operation<T> handler, String channelName, String topic, String state) {
        super(channelName, topic, Enum.valueOf(StateType.class, state));
        this.name = name;
        this.handler = handler;
    }

    public OperationListener(String name, Operation<T> handler, String channelName, String topic, StateType state) {
        super(channelName, topic, state);
        this.name = name;
        this.handler = handler;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OperationHandler<T> getHandler() {
        return this.handler;
    }

    @Override
    public void setHandler(OperationHandler<T> handler) throws Exception {
        this.handler = handler;
    }

    @Override
    public void handle(T message) {
        // Any exception from the handler is printed and swallowed, including a
        // NullPointerException when no handler was set, so the code delivering the message never
        // sees it fail.
        try {
            this.handler.handle(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handle(T[] messages) {
    }

}
