/*
 * Receives single messages from an XChangeSpace channel and passes each message body to its
 * registered targets. register stores a state in the receiver's Target descriptor, attaches the
 * receiver to the channel and records the target as a watcher. receive acts only while the
 * receiver is active and StateHelper accepts the transport. It moves the transport's state forward
 * through a StateHandler around watcher notification. Notification is sequential for one watcher
 * and concurrent for several; dispose detaches from the channel and clears the watchers.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import java.util.LinkedHashSet;

import javolution.context.ConcurrentContext;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.Watched;
import org.selnotia.xchangegateway.Watcher;
import org.selnotia.xchangegateway.XChangeTarget;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.util.StateHelper;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpace;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.lifecycle.State;
import org.selnotia.xchangegateway.xchange.lifecycle.StateHandler;

public class MainXChangeReceiver<T> extends Watched<T> implements XChangeReceiver<T>
{
	protected XChangeSpaceArea spaceArea;
	protected final XChangeSpace channel;
	private String name;
	private Target target = new Target();
	/**
	 * Targets in insertion order; its size chooses the notification path, and getWatchers exposes
	 * it directly.
	 */
	private LinkedHashSet<Watcher<T>> watchers = new LinkedHashSet<Watcher<T>>();
	
	public MainXChangeReceiver(XChangeSpaceArea spaceArea, XChangeSpace channel)
	{
		this.spaceArea = spaceArea;
		this.channel = channel;
		this.name = channel.getName();
		// Both the name and the Target's channel name are read from the channel, so a null channel
		// fails here.
		this.target.setChannelName(channel.getName());
	}
	
	public MainXChangeReceiver(XChangeSpaceArea spaceArea, XChangeSpace channel, String topic)
	{
		this.spaceArea = spaceArea;
		this.channel = channel;
		this.name = channel.getName();
		this.target.setChannelName(channel.getName());
		// The topic overload only adds the Target's topic on top of the two-argument setup.
		this.target.setTopic(topic);
	}

	@Override
	public XChangeSpace getChannel()
	{
		return this.channel;
	}

	@Override
	public XChangeSpaceArea getSpaceArea()
	{
		return this.spaceArea;
	}

	@Override
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		// Renames only the receiver; the Target keeps the channel name it was given in the
		// constructor.
		this.name = name;
	}
	
	@Override
	public Target getTarget()
	{
		return target;
	}
	
	@Override
	public void setTarget(Target target)
	{
		this.target = target;
	}
	
	@Override
	public LinkedHashSet<Watcher<T>> getWatchers()
	{
		// Returns the live set, so changes made by callers affect the next receive.
		return this.watchers;
	}

	@Override
	public <S extends State> void register(XChangeTarget<T> target)
	{
		// A single Target state is shared by all targets, so the state of the last registered
		// target wins; the channel is registered again on every call.
		this.target.setState(target.getState());
		this.channel.register(this);
		this.watchers.add(target);
	}
	
	@Override
	public <S extends State> void register(XChangeTarget<T> target, S state)
	{
		// Uses the explicit state's value rather than the target's own state; state must not be
		// null.
		this.target.setState(state.getValue());
		this.channel.register(this);
		this.watchers.add(target);
	}

	@Override
	public <S extends State> void unregister(XChangeTarget<T> target)
	{
		// Detaches this receiver from the channel only once no watchers remain.
		this.watchers.remove(target);
		if (this.watchers.isEmpty())
		{
			this.channel.unregister(this);
		}
	}
	
	@Override
	public void receive(String key, XChannelTransport<T> message, DispatchMode mode)
	{
		// An inactive receiver or a transport that StateHelper rejects is ignored without any
		// state change.
		if (this.isActive() && StateHelper.isValid(message))
		{
			@SuppressWarnings("unchecked")
			StateHandler stateHandler = StateHelper.getStateHandler(spaceArea, message.getState());
			
			// Failures in a progress step are logged and swallowed here, so the caller's dispatch
			// continues; exceptions thrown by watchers are caught in the notify methods instead.
			try
			{
				stateHandler.progress(message);
				stateHandler.progress(message);
				
				// Examples: 0 watchers still progress the state, 1 watcher is handled inline on
				// this thread, and 3 watchers get three concurrent tasks.
				switch (this.watchers.size())
				{
					case 0:
						break;
					
					case 1:
						this.notifyBlocking(message.getBody());
						break;

					default:
						this.notifyNonBlocking(message.getBody());
				}
				
				switch (mode)
				{
					default:
						stateHandler.progress(message);
						stateHandler.progress(message);
				}
			}
			catch(Exception e)
			{
				InternalLogger.log(this.getClass(), "ERROR while progressing the State during receive", e);
			}
		}
	}
	
	protected void notifyBlocking(T message)
	{
		// A watcher that throws is reported through its stack trace and does not stop later
		// watchers from being called.
		for (Watcher<T> watcher : this.watchers)
		{
			try
			{
				watcher.handle(message);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	protected void notifyNonBlocking(T message)
	{
		Runnable r = null;
		// exit blocks until all tasks finish, so the state progress that follows in receive sees
		// every watcher done.
		ConcurrentContext.enter();
		for (Watcher<T> watcher : this.watchers)
		{
			r = this.getRunner(watcher, message);
			ConcurrentContext.execute(r);
		}
		ConcurrentContext.exit();
	}
	
	/**
	 * Wraps handle in a try/catch so an exception stays inside that watcher's task.
	 */
	private Runnable getRunner(Watcher<T> watcher, T message)
	{
		return (() ->
		{
			try
			{
				watcher.handle(message);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		});
	}

	@Override
	public void dispose()
	{
		// Detaches unconditionally and then empties the set, so a later receive notifies nobody.
		this.channel.unregister(this);
		this.watchers.clear();
	}
}
