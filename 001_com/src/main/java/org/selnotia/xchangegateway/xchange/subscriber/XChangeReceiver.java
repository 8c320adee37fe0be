/*
 * Contract for a receiver bound to a channel and a space area. It exposes a replaceable Target
 * descriptor, takes keyed transports with a DispatchMode through receive, and detaches itself from
 * its channel through dispose.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.XChangeComponent;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpace;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;

public interface XChangeReceiver<T> extends Receiver<T>, XChangeComponent
{
	public XChangeSpace getChannel();
	public XChangeSpaceArea getSpaceArea();
	public Target getTarget();
	public void setTarget(Target target);
	
	public void receive(String key, XChannelTransport<T> message, DispatchMode mode);
	public void dispose();
}
