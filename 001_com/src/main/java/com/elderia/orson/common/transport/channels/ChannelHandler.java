/*
 * Contract for managing the lifecycle of topic channels inside one space area.
 */
package com.elderia.orson.common.transport.channels;

public interface ChannelHandler<T> {

	void createChannel(String channelTopic, Class<T> entityClass);
	void closeChannel(String channelTopic);
	void clearChannel(String channelTopic);
}
