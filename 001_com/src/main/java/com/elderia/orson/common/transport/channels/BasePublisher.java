/*
 * Publishes messages into a topic channel of a named space area, and in BLOCK mode waits until
 * that channel's latch opens. Each publish also counts down the channel's reverse latch, which is
 * what a caller blocked in BaseSubscriber.subscribe(topic, size) is waiting on. block() and
 * nonblock() set the stored mode and return this, so calls can be chained.
 */
package com.elderia.orson.common.transport.channels;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.xchangegateway.enums.DispatchMode;

public class BasePublisher<T> extends BaseChannelHandler<T> implements Publisher<T> {
	
	public BasePublisher(String channelName, Class<T> entityClass) {
		super(channelName, entityClass);
	}

	public BasePublisher(String channelName, Class<T> entityClass, ChannelType type) {
		super(channelName, entityClass, type);
	}
	
	@Override
	public Publisher<T> block() {
		mode = DispatchMode.BLOCK;
		return this;
	}

	@Override
	public Publisher<T> nonblock() {
		mode = DispatchMode.NON_BLOCK;
		return this;
	}
	
	@Override
	public Publisher<T> publish(String topic, T message) {
		// The area is looked up by the message's own class rather than entityClass. This only
		// matters if the area does not exist yet, since Space reuses an existing area whatever
		// class is given.
		Class<T> messageClass = ClassLoadUtil.getClassType(message);
		SpaceArea<T> space = Space.getInstance().getArea(channelName, messageClass);
		MessagingChannel<T> channel = space.getChannel(topic);
		space.publish(topic, message);
		
		try {
			// Any failure here, including a NullPointerException when no reverse latch has been
			// created yet, is printed and ignored, so the message still counts as published.
			channel.getReverseLatch().countDown();
		} catch(Exception ex) { ex.printStackTrace(); }
		
		// In BLOCK mode the caller waits until the channel latch opens. An interrupt is printed
		// and the method returns normally with the thread's interrupt status restored.
		if(mode.equals(DispatchMode.BLOCK)) {
			try {
				// BLOCK mode needs the channel's latch to exist already, for example through
				// setLatch, because only InterruptedException is caught around the wait.
				channel.getLatch().await();
			} catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }
		}
		return this;
	}

	@Override
	public Publisher<T> publish(String topic, T message, DispatchMode mode) {
		Class<T> messageClass = ClassLoadUtil.getClassType(message);
		SpaceArea<T> space = Space.getInstance().getArea(channelName, messageClass);
		MessagingChannel<T> channel = space.getChannel(topic);
		space.publish(topic, message);
		
		try {
			channel.getReverseLatch().countDown();
		} catch(Exception ex) { ex.printStackTrace(); }
		
		// The mode parameter shadows the field, so this call blocks or not regardless of block()
		// and nonblock(), and the stored mode is left unchanged.
		if(mode.equals(DispatchMode.BLOCK)) {
			try {
				channel.getLatch().await();
			} catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }
		}
		return this;
	}
}
