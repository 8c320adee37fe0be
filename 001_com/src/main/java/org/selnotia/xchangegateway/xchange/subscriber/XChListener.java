/*
 * Holds a receiver reference and two flags, toDeliver and ready, next to the Space singleton. The
 * singleton is fetched once when the class loads and shared by every instance. toDeliver can be
 * changed only from this package or a subclass.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import org.selnotia.xchangegateway.space.Space;

public class XChListener<T>
{
	private static final Space space = Space.getInstance();
	
	private XChangeReceiver<T> receiver;

	private boolean toDeliver = false;
	private boolean ready = false;

	public XChListener() {}
	
	public XChListener(XChangeReceiver<T> receiver)
	{
		this.receiver = receiver;
	}

	public XChangeReceiver<T> getReceiver()
	{
		return receiver;
	}

	public void setReceiver(XChangeReceiver<T> receiver)
	{
		this.receiver = receiver;
	}
	
	public Space getSpace()
	{
		return space;
	}

	public boolean isToDeliver()
	{
		return toDeliver;
	}

	protected void setToDeliver(boolean toDeliver)
	{
		this.toDeliver = toDeliver;
	}

	public boolean isReady()
	{
		return ready;
	}

	public void setReady(boolean ready)
	{
		this.ready = ready;
	}
}
