/*
 * Wraps one in-memory Jetlang channel for a topic and keeps its subscriptions by id so they can be
 * removed later. It also carries two latches that publishers and subscribers use to wait on each
 * other. Publishing hands the message to the Jetlang channel, which delivers it to the
 * subscriptions registered there. The size-taking getters and setters replace the latches on
 * demand.
 */
package com.elderia.orson.common.transport.channels;

import org.jetlang.channels.MemoryChannel;
import org.selnotia.baseutils.dto.BeanMap;

public class MessagingChannel<T> {
	
	private String name;
	private String spaceAreaName;
	/**
	 * Both latches stay null until setLatch or setReverseLatch is called with a positive size,
	 * or until getLatch(int) or getReverseLatch(int) creates them.
	 */
	private SpaceLatch latch;
	private SpaceLatch reverseLatch;
	private MemoryChannel<T> channel = new MemoryChannel<>();
	private BeanMap<Subscription> subscriptions = new BeanMap<>();
	private Class<T> entityClass;
	
	public MessagingChannel(String name, String spaceAreaName) {
		this.name = name;
		this.spaceAreaName = spaceAreaName;
	}

	public MessagingChannel(String name, String spaceAreaName, Class<T> entityClass) {
		this.name = name;
		this.spaceAreaName = spaceAreaName;
		this.entityClass = entityClass;
	}

	public String getName() {
		return name;
	}

	public String getSpaceAreaName() {
		return spaceAreaName;
	}

	public BeanMap<Subscription> getSubscriptions() {
		return subscriptions;
	}

	public Class<T> getEntityClass() {
		return entityClass;
	}
	
	public SpaceLatch getLatch() {
		return latch;
	}
	
	public SpaceLatch getLatch(int size) {
		// The latch is rebuilt when it is missing, when its count differs from size, or when its
		// slots already number size or more. For example, a latch of count 3 with 3 slots filled
		// is replaced by a fresh latch of size 3.
		if(latch == null || latch.count.intValue() != size || latch.slots.size() >= size) {
			latch = new SpaceLatch(size);
		}
		return latch;
	}
	
	public SpaceLatch setLatch(int size) {
		// A size of zero or less keeps the current latch, which may be null, and returns it.
		if(size > 0) latch = new SpaceLatch(size);
		return latch;
	}

	public SpaceLatch getReverseLatch() {
		return reverseLatch;
	}
	
	public SpaceLatch getReverseLatch(int size) {
		if(reverseLatch == null || reverseLatch.count.intValue() != size || reverseLatch.slots.size() >= size) {
			reverseLatch = new SpaceLatch(size);
		}
		return reverseLatch;
	}
	
	public SpaceLatch setReverseLatch(int size) {
		if(size > 0) reverseLatch = new SpaceLatch(size);
		return reverseLatch;
	}

	public Subscription<T> getSubscription(String id){
		return subscriptions.get(id);
	}
	
	public String subscribe(Subscription<T> subscription) {
		channel.subscribe(subscription);
		subscriptions.put(subscription.getId(), subscription);
		return subscription.getId();
	}

	public void unsubscribe(String id) {
		Subscription<T> subscription = getSubscription(id);
		// The id must be registered, because getSubscription returns null for an unknown id. The
		// subscription's fiber is disposed before its id is dropped from the map.
		subscription.getFiber().dispose();
		subscriptions.remove(id);
	}
	
	public void publish(T message) {
		channel.publish(message);
	}
	
	public void clear() {
		// Detaches all subscribers from the Jetlang channel first, then closes each subscription
		// and forgets it.
		channel.clearSubscribers();
		subscriptions.values().forEach(subscription -> subscription.close());
		subscriptions.clear();
	}

	public void dispose() {
		clear();
		// After dispose the channel is null, so publish and subscribe must not be called again.
		channel = null;
	}
}
