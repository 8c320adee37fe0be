/*
 * Contract for a named channel handed out by the hub: identity (UUID and creation time), its
 * per-channel state map, and factories for single and collection receivers and dispatchers bound
 * to a topic; close releases the channel's resources.
 */
package org.selnotia.xchangegateway.xchange.channel;

import java.util.Collection;
import java.util.UUID;

import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.xchange.XChangeComponent;
import org.selnotia.xchangegateway.xchange.dispatcher.Dispatcher;
import org.selnotia.xchangegateway.xchange.lifecycle.State;
import org.selnotia.xchangegateway.xchange.subscriber.Receiver;

public interface XChangeChannel extends XChangeComponent {
	
	Long getTimestamp();
	
	UUID getId();
	
	SpaceArea<String, State> getStateMap();
	
	<T> Receiver<T> getReceiver(String topic);

	<T> Receiver<Collection<T>> getMultiReceiver(String topic);

	<T> Dispatcher<T> getDispatcher(String topic);
	
	<T> Dispatcher<Collection<T>>getMultiDispatcher(String topic) ;
	
	void close();

}
