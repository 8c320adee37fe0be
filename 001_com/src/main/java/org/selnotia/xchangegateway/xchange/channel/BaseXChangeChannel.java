/*
 * Shared core of the channel types. Each instance owns one XChangeSpaceArea built from the
 * process-wide Space, and every receiver, dispatcher and area lookup it hands out is bound to that
 * area. register and unregister wrap a receiver in a listener, pass it to the subclass's
 * subscriber hooks, and then pass it to the space channel under the path of the receiver's target.
 * close disposes the area and clears the reference, so later calls that reach the area throw
 * NullPointerException.
 */
package org.selnotia.xchangegateway.xchange.channel;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.UUID;

import org.selnotia.xchangegateway.space.Space;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.space.SpaceChannel;
import org.selnotia.xchangegateway.space.SpaceQueue;
import org.selnotia.xchangegateway.space.listener.ChannelListener;
import org.selnotia.xchangegateway.xchange.dispatcher.Dispatcher;
import org.selnotia.xchangegateway.xchange.dispatcher.MainDispatcher;
import org.selnotia.xchangegateway.xchange.dispatcher.MainMultiDispatcher;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.lifecycle.State;
import org.selnotia.xchangegateway.xchange.subscriber.MainMultiXChangeReceiver;
import org.selnotia.xchangegateway.xchange.subscriber.MainXChangeReceiver;
import org.selnotia.xchangegateway.xchange.subscriber.Receiver;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeMultiReceiver;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;
import org.selnotia.xchangegateway.xchange.subscriber.XChannelListener;
import org.selnotia.xchangegateway.xchange.subscriber.XChannelMultiListener;

public abstract class  BaseXChangeChannel implements XChangeChannel, XChangeSpace {
	
	private String name;
	
	/**
	 * Milliseconds since the epoch, fixed when the instance is created.
	 */
	private final Long timestamp = (new Date()).getTime();

	/**
	 * Random for each instance; XChangeRegistry uses it as the key for this channel.
	 */
	private final UUID id = UUID.randomUUID();
	
	/**
	 * Static, so all channels share one Space.
	 */
	private static Space space  = Space.getInstance();

	private XChangeSpaceArea area;
	
	public BaseXChangeChannel(String name) {
		this.name = name;
		init();
	}
	
	 /**
	  * Runs from the constructor; a later call builds a fresh area, with its own executor, in
	  * place of the current one.
	  */
	 public void init() {
		 this.area = new XChangeSpaceArea(name, space);
	 }

	 public String getName() {
		 return name;
	 }

	 public Long getTimestamp() {
		 return timestamp;
	 }
	 
	 public UUID getId() {
		 return id;
	 }
	 
	 /**
	  * @return the space
	  */
	 @Override
	 public Space getSpace() {
		 return space;
	 }
	
	 /**
	 * Return the SpaceArea of XChannelTransport identified by unique argument key 
	 * @param state
	 * @return SpaceArea identified by unique String key (a State value)
	 */
	@Override
	public SpaceArea<String, XChannelTransport> getArea(String state) {
		return area.getArea(state);
	}	
	
	@Override
	public SpaceArea<String, State> getStateMap(){
		return area.getStateMap();
	}

	@Override
	public SpaceChannel getChannel() {
		return area.getChannel();
	}
	
	@Override 
	public <T> Receiver<T> getReceiver(String topic){
		// Returns a new receiver on each call; nothing is cached per topic.
		return new MainXChangeReceiver<>(area, this, topic);
	}
	
	@Override
	public <T> Receiver<Collection<T>> getMultiReceiver(String topic) {
		return new MainMultiXChangeReceiver<>(area, this, topic);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> SpaceQueue<T> getQueue(String queueName) {
		// Queues come from the shared Space rather than from this channel's area, so the same
		// queueName resolves through the space for every channel.
		return space.getQueue(queueName);
	}

  
	public <T> Dispatcher<T> getDispatcher(String topic) {
		return new MainDispatcher<>(area, this, topic);
	}

	@Override
	public <T> Dispatcher<Collection<T>> getMultiDispatcher(String topic) {
		return new MainMultiDispatcher<>(area, this, topic);
	}
	
	/**
	 *  Subscribe XChangeReceiver
	 *  
	 *  @param receiver
	 */
	@Override
	public <T> void register(XChangeReceiver<T> receiver) {
		// The subclass hook records the listener first; delivery depends on the space-channel
		// registration, which is keyed by the target path.
		XChannelListener<T> listener = new XChannelListener<>(receiver);
		// base class behavior - subscribers list for now... but the real work is space listener registration
		this.addSubscriber(listener);
		area.getChannel().register(receiver.getTarget().getPath(), listener);
	}

	/**
	 *  Subscribe XChangeMultiReceiver
	 *  
	 *  @param receiver
	 */
	@Override
	public <T> void register(XChangeMultiReceiver<T> receiver) {
		XChannelMultiListener<T> listener = new XChannelMultiListener<>(receiver);
		// base class behavior - subscribers list for now... but the real work is space listener registration
		this.addSubscriber(listener);
		area.getChannel().register(receiver.getTarget().getPath(), listener);
	}
	
	
	@Override
	public <T> void unregister(XChangeReceiver<T> receiver) {
		// A new listener wraps the same receiver, so the subscriber set can drop the one added by
		// register only if equality holds between the two listeners.
		XChannelListener<T> listener = new XChannelListener<>(receiver);
		this.removeSubscriber(listener);
		area.getChannel().unregister(receiver.getTarget().getPath(), listener);
	}	

	@Override
	public <T> void unregister(XChangeMultiReceiver<T> receiver) {
		XChannelMultiListener<T> listener = new XChannelMultiListener<>(receiver);
		this.removeSubscriber(listener);
		area.getChannel().unregister(receiver.getTarget().getPath(), listener);
	}	

	public abstract <T> LinkedHashSet<T> getSubscribers() ;

	protected abstract void addSubscriber(ChannelListener receiver);

	protected abstract void removeSubscriber(ChannelListener receiver) ;
	
	@Override
	public void close() {
		// area is set to null after dispose, so a second close throws NullPointerException.
		area.dispose();	
		area = null;
	}	

}
