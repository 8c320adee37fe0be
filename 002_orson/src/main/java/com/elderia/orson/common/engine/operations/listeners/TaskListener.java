/*
 * Routes entity tasks arriving on a channel topic to a task operation. The Target base holds the
 * channel name, topic, lifecycle state and dispatch mode that decide where and how the listener is
 * attached. The constructors differ only in which of those routing values they take and whether
 * the name is given or read from the handler, and two of them copy their routing from another
 * Target. Each single task passed to handle goes straight to the operation, and any exception it
 * throws propagates to the caller.
 */
package com.elderia.orson.common.engine.operations.listeners;

import com.elderia.orson.common.engine.operations.TaskOperation;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.xchange.TransportListener;

import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class TaskListener<T extends EntityTask> extends Target
        implements TransportListener<T, TaskOperation<T>> {

    private String name;
    private TaskOperation<T> handler;

    public TaskListener() {
        // zero arg constructor
    }

    public TaskListener(String name, TaskOperation<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    /**
     * The base starts with its default settings, then the channel name, topic, state and mode are
     * copied one by one from target, so a null target throws NullPointerException at the first
     * getter.
     */
    public TaskListener(String name, TaskOperation<T> handler, Target target) {
        this.name = name;
        this.handler = handler;
        setChannelName(target.getChannelName());
        setTopic(target.getTopic());
        setState(target.getState());
        setMode(target.getMode());
    }

    /**
     * This makes the same copy as the constructor above but sets no name, so getName returns null
     * until setName is called.
     */
    public TaskListener(TaskOperation<T> handler, Target target) {
        this.handler = handler;
        setChannelName(target.getChannelName());
        setTopic(target.getTopic());
        setState(target.getState());
        setMode(target.getMode());
    }

    /**
     * Only the channel is given here, and the topic and state stay as the base's single-argument
     * constructor leaves them.
     */
    public TaskListener(String name, TaskOperation<T> handler, String channelName) {
        super(channelName);
        this.name = name;
        this.handler = handler;
    }

    public TaskListener(String name, TaskOperation<T> handler, String channelName, String topic) {
        super(channelName, topic);
        this.name = name;
        this.handler = handler;
    }

    public TaskListener(String name, TaskOperation<T> handler, String channelName, String topic, StateType state) {
        super(channelName, topic, state);
        this.name = name;
        this.handler = handler;
    }

    /**
     * The name comes from handler.getName(), so a null handler throws NullPointerException here.
     */
    public TaskListener(TaskOperation<T> handler, String channelName, String topic, StateType state) {
        super(channelName, topic, state);
        this.name = handler.getName();
        this.handler = handler;
    }

    /**
     * The state text must exactly match a StateType constant name, or Enum.valueOf throws
     * IllegalArgumentException; a null string throws NullPointerException.
     */
    public TaskListener(String name, TaskOperation<T> handler, String channelName, String topic, String state) {
        super(channelName, topic, Enum.valueOf(StateType.class, state));
        this.name = name;
        this.handler = handler;
    }

    public TaskListener(TaskOperation<T> handler, String channelName, String topic, String state) {
        super(channelName, topic, Enum.valueOf(StateType.class, state));
        this.name = handler.getName();
        this.handler = handler;
    }

    public TaskListener(String name, TaskOperation<T> handler, String channelName, String topic, DispatchMode mode) {
        super(channelName, topic, mode);
        this.name = name;
        this.handler = handler;
    }

    public TaskListener(TaskOperation<T> handler, String channelName, String topic,
        StateType state, DispatchMode mode) {
        super(channelName, topic, state, mode);
        this.name = handler.getName();
        this.handler = handler;
    }

    public TaskListener(String name, TaskOperation<T> handler, String channelName, String topic,
        StateType state, DispatchMode mode) {
        super(channelName, topic, state, mode);
        this.name = name;
        this.handler = handler;
    }

    public TaskListener(TaskOperation<T> handler, String channelName, String topic,
        String state, DispatchMode mode) {
        super(channelName, topic, Enum.valueOf(StateType.class, state), mode);
        this.name = handler.getName();
        this.handler = handler;
    }

    public TaskListener(String name, TaskOperation<T> handler, String channelName, String topic,
        String state, DispatchMode mode) {
        super(channelName, topic, Enum.valueOf(StateType.class, state), mode);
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

    public TaskOperation<T> getHandler() {
        return this.handler;
    }

    @Override
    public void setHandler(TaskOperation<T> handler) {
        this.handler = handler;
    }

    /**
     * The task is passed on unchanged, and nothing is caught here, unlike in the operation
     * listener. With no handler set, this call throws NullPointerException.
     */
    @Override
    public void handle(T message) throws Exception {
        this.handler.handle(message);
    }

    @Override
    public void handle(T[] messages) {
    }
}
