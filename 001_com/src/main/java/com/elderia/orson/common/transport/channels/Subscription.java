package com.elderia.orson.common.transport.channels;

import java.util.UUID;
import java.util.function.Consumer;

import org.jetlang.channels.Subscribable;
import org.jetlang.core.DisposingExecutor;
import org.jetlang.fibers.Fiber;

/**
 * A consumer subscribed to one topic of a SpaceArea. Messages are delivered on the subscription's
 * own fiber, and the random id is the key its channel keeps it under.
 */
public class Subscription<T> implements Subscribable<T> {

	private String id = UUID.randomUUID().toString();
	private String spaceAreaName;
	private String topic;
	private Fiber fiber;
	private Consumer<T> consumer;

	public Subscription(String spaceAreaName, String topic, Fiber fiber, Consumer<T> consumer) {
		this.spaceAreaName = spaceAreaName;
		this.topic = topic;
		this.fiber = fiber;
		this.consumer = consumer;
	}

	public String getId() {
		return id;
	}

	public Fiber getFiber() {
		return fiber;
	}

	@Override
	public DisposingExecutor getQueue() {
		return fiber;
	}

	@Override
	public void onMessage(T message) {
		consumer.accept(message);
	}

	/**
	 * Disposing the fiber stops any further delivery.
	 */
	public void close() {
		fiber.dispose();
	}
}
