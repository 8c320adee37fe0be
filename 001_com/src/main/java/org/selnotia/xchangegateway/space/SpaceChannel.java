package org.selnotia.xchangegateway.space;

import java.util.Collection;

import org.selnotia.xchangegateway.space.listener.ChannelListener;
import org.selnotia.xchangegateway.space.listener.ChannelMultiListener;

/**
 * Senders may name a channel with any key type K, while listeners register and unregister by
 * String name. Batches can go as a collection or an array, and ChannelMultiListener is the
 * collection-typed listener form.
 */
public interface SpaceChannel {

    /**
     * Send a message
     *
     * @param channelName
     * @param object
     * @param <K>
     * @param <T>
     */
    <K, T> void send(K channelName, T object);

    /**
     * Send a collection
     *
     * @param channelName
     * @param objects
     * @param <K>
     * @param <T>
     */
    <K, T> void send(K channelName, Collection<T> objects);

    /**
     * Send an array
     *
     * @param channelName
     * @param objects
     * @param <K>
     * @param <T>
     */
    <K, T> void send(K channelName, T[] objects);

    /**
     * Register a listener to a channel
     *
     * @param channel
     * @param listener
     * @param <T>
     */
    <T> void register(String channel, ChannelListener<T> listener);

    /**
     * Register a listener to a channel of type collection
     *
     * @param channel
     * @param listener
     * @param <T>
     */
    <T> void register(String channel, ChannelMultiListener<T> listener);

    /**
     * Unregister a listener to a channel
     *
     * @param channel
     * @param listener
     * @param <T>
     */
    <T> void unregister(String channel, ChannelListener<T> listener);

    /**
     * Unregister a listener to a channel of type collection
     *
     * @param channel
     * @param listener
     * @param <T>
     */
    <T> void unregister(String channel, ChannelMultiListener<T> listener);

    /**
     * release an internal objects maintained by the channels
     */
    void dispose();
}
