/*
 * Contract for subscribing consumers to channel topics, where the returned id is what unsubscribe
 * later takes.
 */
package com.elderia.orson.common.transport.channels;

import java.util.function.Consumer;

public interface Subscriber<T> extends ChannelHandler<T> {
    String subscribe(String channelTopic, Consumer<T> consumer);
    void subscribe(String channelTopic, Integer count);
    void unsubscribe(String channelTopic, String id);
}
