/*
 * ChannelListener typed to Collections of T, for receivers that deliver batches; both constructors
 * defer to ChannelListener.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import java.util.Collection;

import org.selnotia.xchangegateway.space.listener.ChannelListener;

public class XChannelMultiListener<T> extends ChannelListener<Collection<T>>
{
	public XChannelMultiListener() {}
	
	public XChannelMultiListener(XChangeReceiver<Collection<T>> receiver)
	{
		super(receiver);
	}
}
