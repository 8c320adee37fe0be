/*
 * ChannelListener for single T messages; the receiver constructor hands the receiver to
 * ChannelListener.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import org.selnotia.xchangegateway.space.listener.ChannelListener;

public class XChannelListener<T> extends ChannelListener<T>
{
	public XChannelListener() {}
	
	public XChannelListener(XChangeReceiver<T> receiver)
	{
		super(receiver);
	}
}
