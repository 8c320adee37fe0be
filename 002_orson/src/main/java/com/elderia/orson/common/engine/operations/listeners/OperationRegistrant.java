package com.elderia.orson.common.engine.operations.listeners;

import com.elderia.orson.common.engine.handler.OperationHandler;
import com.elderia.orson.common.engine.handler.OperationMultiHandler;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.xchange.TransportListener;
import com.elderia.orson.common.transport.xchange.TransportMultiListener;

import java.util.Collection;

import org.selnotia.xchangegateway.Hub;
import org.selnotia.xchangegateway.xchange.lifecycle.State;
import org.selnotia.xchangegateway.xchange.subscriber.Receiver;

/**
 * Static helpers that attach listeners to, and detach them from, receivers held by the shared Hub.
 */
public class OperationRegistrant {

    /**
     * The Hub instance is read once, when this class is initialised.
     */
    private static Hub hub = Hub.instance;

    /**
     * The receiver is picked by the listener's own topic, so the topic must be set on the listener
     * before registering.
     */
    public static  <T ,H extends OperationHandler<T>, S extends State>
    void register(String channel, TransportListener<T,H> listener, S state) {
        // retrieve the channel from the hub
        Receiver<T> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // register the handler and state with the channel
        receiver.register(listener, state);
        // Started only after the listener is attached.
        receiver.start();
    }

    public static  <T ,H extends OperationHandler<T>, S extends State>
    void register(String channel, TransportListener<T,H> listener) {
        // retrieve the channel from the hub
        Receiver<T> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // register the handler with the channel
        receiver.register(listener);
        receiver.start();
    }

    /**
     * Multi listeners receive whole collections, so the receiver is typed on Collection<T>.
     */
    public static  <T ,H extends OperationMultiHandler<T>, S extends State>
    void register(String channel, TransportMultiListener<T,H> listener, S state) {
        // retrieve the channel from the hub
        Receiver<Collection<T>> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // register the handler and state with the channel
        receiver.register(listener, state);
        receiver.start();
    }

    public static  <T ,H extends OperationMultiHandler<T>, S extends State>
    void register(String channel, TransportMultiListener<T,H> listener) {
        // retrieve the channel from the hub
        Receiver<Collection<T>> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // register the handler with the channel
        receiver.register(listener);
        receiver.start();
    }

    public static  <T extends EntityTask, S extends State>
    void register(String channel, TaskListener<T> listener, S state) {
        // retrieve the channel from the hub
        Receiver<T> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // register the handler and state with the channel
        receiver.register(listener, state);
        receiver.start();
    }

    public static  <T extends EntityTask, S extends State>
    void register(String channel, TaskListener<T> listener) {
        // retrieve the channel from the hub
        Receiver<T> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // register the handler with the channel
        receiver.register(listener);
        receiver.start();
    }

    /**
     * Looks up the receiver by the same channel and topic used at registration, so changing the
     * listener's topic in between targets a different receiver.
     */
    public static  <T ,H extends OperationHandler<T>, S extends State>
    void unregister(String channel, TransportListener<T,H> listener) {
        // retrieve the channel from the hub
        Receiver<T> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // unregister the handler from the channel
        receiver.unregister(listener);
        // The receiver is stopped right after this listener is removed.
        receiver.stop();
    }

    public static  <T ,H extends OperationMultiHandler<T>, S extends State>
    void unregister(String channel, TransportMultiListener<T,H> listener) {
        // retrieve the channel from the hub
        Receiver<Collection<T>> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // unregister the handler from the channel
        receiver.unregister(listener);
        receiver.stop();
    }

    public static  <T extends EntityTask, S extends State>
    void unregister(String channel, TaskListener<T> listener) {
        // retrieve the channel from the hub
        Receiver<T> receiver = hub.getChannel(channel).getReceiver(listener.getTopic());
        // unregister the handler from the channel
        receiver.unregister(listener);
        receiver.stop();
    }

}
