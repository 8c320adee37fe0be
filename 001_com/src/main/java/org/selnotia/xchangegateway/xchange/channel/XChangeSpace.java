package org.selnotia.xchangegateway.xchange.channel;

import org.selnotia.xchangegateway.space.Space;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.space.SpaceChannel;
import org.selnotia.xchangegateway.space.SpaceQueue;
import org.selnotia.xchangegateway.xchange.XChangeComponent;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeMultiReceiver;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;

/** 
 *  
 *  Implementors of this interface have the capability of
 *  maintaining information about XChangeChannels and 
 *  XChannelTransports processed by XChange components.
 *  
 */ 
public interface XChangeSpace extends XChangeComponent {

	/**
	 * @return the space
	 */
	Space getSpace();
	
	/**
	 * Return the SpaceArea of XChannelTransport identified by unique argument key 
	 * @param key
	 * @return SpaceArea identified by unique String key (a State value)
	 */
	<T> SpaceArea<String, XChannelTransport<T>> getArea(String key);
	
	/**
	 * Space channel on which listeners are registered and unregistered by the receiver target's
	 * path.
	 */
	SpaceChannel getChannel();
	
	<Q> SpaceQueue<Q> getQueue(String queueName);
  
	/**
	 *  Subscribe XChangeReceiver
	 *  
	 *  @param receiver
	 */
	public <T> void register(XChangeReceiver<T> receiver);
	
	/**
	 *  Subscribe XChangeMultiReceiver
	 *  
	 *  @param receiver
	 */
	public <T> void register(XChangeMultiReceiver<T> receiver);

	/**
	 *  Unsubscribe XChangeReceiver
	 *  
	 *  @param receiver
	 */
	public <T> void unregister(XChangeReceiver<T> receiver);
	
	/**
	 *  Unsubscribe XChangeMultiReceiver
	 *  
	 *  @param receiver
	 */
	public <T> void unregister(XChangeMultiReceiver<T> receiver);
	
}
