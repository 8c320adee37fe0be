/*
 * Registers consumers on topic channels of a named space area and removes them again by the id
 * that subscribe returns. It can also block a caller on the channel's reverse latch, which
 * BasePublisher counts down on each publish.
 */
package com.elderia.orson.common.transport.channels;

import java.util.function.Consumer;

public class BaseSubscriber<T> extends BaseChannelHandler<T> implements Subscriber<T> {

	public BaseSubscriber(String channelName, Class<T> entityClass) {
		super(channelName, entityClass);
	}

	public BaseSubscriber(String channelName, Class<T> entityClass, ChannelType type) {
		super(channelName, entityClass, type);
	}

	@Override
	public String subscribe(String channelTopic, Consumer<T> consumer) {
		SpaceArea<T> space = Space.getInstance().getArea(channelName, entityClass);
		return space.subscribe(channelTopic, consumer);
	}

	@Override
	public void subscribe(String channelTopic, Integer size) {		
		SpaceArea<T> space = Space.getInstance().getArea(channelName, entityClass);
		MessagingChannel<T> channel = space.getChannel(channelTopic);
		// The current reverse latch is reused only if its count equals size and it holds fewer
		// than size slots; otherwise a new one is installed. For example, a latch with count 2 is
		// replaced when size is 3. An interrupt ends the wait early, and the method returns with
		// the interrupt status restored.
		SpaceLatch latch = channel.getReverseLatch(size);
		try {
			latch.await();
		} catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); } 		
	}

	@Override
	public void unsubscribe(String channelTopic, String id) {
		SpaceArea<T> space = Space.getInstance().getArea(channelName, entityClass);
		space.unsubscribe(channelTopic, id);
	}
}
