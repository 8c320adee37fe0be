/*
 * Channel variant whose subscriber hooks record nothing, so register and unregister act only
 * through the space-channel calls in BaseXChangeChannel; each instance still gets its own area, id
 * and timestamp.
 */
package org.selnotia.xchangegateway.xchange.channel;

import java.util.LinkedHashSet;

import org.selnotia.xchangegateway.space.listener.ChannelListener;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;

public class DirectChangeChannel extends BaseXChangeChannel {

	private LinkedHashSet<XChangeReceiver> subscribers = new LinkedHashSet<>();
	
	public DirectChangeChannel(String name) {
		super(name);
	}

	@Override
	public <T> LinkedHashSet<T> getSubscribers() {
		return null;
	}

	@Override
	protected void addSubscriber(ChannelListener receiver) {
	}

	@Override
	protected void removeSubscriber(ChannelListener receiver) {
	}
}
