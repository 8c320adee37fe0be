/*
 * Channel variant that keeps the listeners passed through register in an insertion-ordered set; a
 * listener equal to one already held is not added twice.
 */
package org.selnotia.xchangegateway.xchange.channel;

import java.util.LinkedHashSet;

import org.selnotia.xchangegateway.space.listener.ChannelListener;

public class MainXChangeChannel extends BaseXChangeChannel {
	
    private LinkedHashSet<ChannelListener> subscribers = new LinkedHashSet<>();
    
	
	public MainXChangeChannel(String name) {
		super(name);
	}
	
	@Override
	protected void addSubscriber(ChannelListener receiver) {
		subscribers.add(receiver);
	}

	@Override
	protected void removeSubscriber(ChannelListener receiver) {
		subscribers.remove(receiver);
	}

	@Override
	public LinkedHashSet<ChannelListener> getSubscribers() {
		// Returns the live set, so callers see later additions.
		return subscribers;
	}
}
