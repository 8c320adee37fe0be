/*
 * Receives batches of messages, one Collection per transport, from an XChangeSpace channel and
 * passes each batch body to its registered targets. register writes a state into the receiver's
 * Target descriptor, attaches the receiver to the channel and adds the target as a watcher.
 * receive runs only when the receiver is active and StateHelper accepts the transport. It moves
 * the transport's state forward through a StateHandler before and after notifying the watchers.
 * One watcher is notified on the calling thread and several are notified concurrently; dispose
 * detaches from the channel and drops every watcher.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import java.util.Collection;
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

public class MainMultiXChangeReceiver<T> extends Watched<Collection<T>> implements XChangeMultiReceiver<T>
{
	private final XChangeSpace channel;
	protected XChangeSpaceArea spaceArea;
	private String name;
	private Target target = new Target();
	/**
	 * The size of this set picks the notification path in receive.
	 */
	private LinkedHashSet<Watcher<Collection<T>>> watchers = new LinkedHashSet<Watcher<Collection<T>>>();
	
	public MainMultiXChangeReceiver(XChangeSpaceArea spaceArea, XChangeSpace channel)
	{
		this.spaceArea = spaceArea;
		this.channel = channel;
		// Both the receiver name and the Target's channel name come from the channel, so channel
		// must not be null.
		this.name = channel.getName();
		this.target.setChannelName(channel.getName());
	}
	
	public MainMultiXChangeReceiver(XChangeSpaceArea spaceArea, XChangeSpace channel, String topic)
	{
		this.spaceArea = spaceArea;
		this.channel = channel;
		this.name = channel.getName();
		this.target.setChannelName(channel.getName());
		// Same as the two-argument constructor, but it also gives the Target a topic.
		this.target.setTopic(topic);
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public XChangeSpace getChannel()
	{
		return channel;
	}

	@Override
	public XChangeSpaceArea getSpaceArea()
	{
		return this.spaceArea;
	}
	
	@Override
	public Target getTarget()
	{
		return target;
	}
	
	@Override
	public void setTarget(Target target)
	{
		// Replaces the descriptor object; later register calls write their state into whichever
		// Target is current.
		this.target = target;
	}

	@Override
	public void receive(String key, XChannelTransport<Collection<T>> messages, DispatchMode mode)
	{
		// An inactive receiver or an invalid transport drops the batch without touching its state.
		if (this.isActive() && StateHelper.isValid(messages))
		{
			@SuppressWarnings("unchecked")
			StateHandler stateHandler = StateHelper.getStateHandler(spaceArea, messages.getState());
			
			// Any exception from a progress step or from notification setup is logged and
			// swallowed, so the channel never sees it; exceptions inside a watcher are caught
			// separately in the notify paths.
			try
			{
				stateHandler.progress(messages);
				stateHandler.progress(messages);
				
				// With 0 watchers nobody is notified but the state still progresses. With 1,
				// notifyBlocking runs on this thread. With 2 or more, notifyNonBlocking runs one
				// task per watcher.
				switch (this.watchers.size())
				{
					case 0:
						break;
					
					case 1:
						this.notifyBlocking(messages.getBody());
						break;

					default:
						this.notifyNonBlocking(messages.getBody());
				}
				
				switch (mode)
				{
					default:
						stateHandler.progress(messages);
						stateHandler.progress(messages);
				}
			}
			catch(Exception e)
			{
				InternalLogger.log(this.getClass(), "ERROR while progressing the State during receive", e);
			}
		}
	}

	/**
	 * Each watcher is called in insertion order; one that throws has its stack trace printed and
	 * the loop goes on to the rest.
	 */
	protected void notifyBlocking(Collection<T> messages)
	{
		for (Watcher<Collection<T>> watcher : this.watchers)
		{
			try
			{
				watcher.handle(messages);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	protected void notifyNonBlocking(Collection<T> messages)
	{
		Runnable r = null;
		// exit waits for every submitted task, so the state progress after notification in receive
		// starts only once all watchers have finished.
		ConcurrentContext.enter();
		for (Watcher<Collection<T>> watcher : this.watchers)
		{
			r = this.getRunner(watcher, messages);
			ConcurrentContext.execute(r);
		}
		ConcurrentContext.exit();
	}
	
	@Override
	public <S extends State> void register(XChangeTarget<Collection<T>> target)
	{
		// The Target holds a single state, so the most recent register call decides it for all
		// targets. channel.register is called on every register, not only the first one.
		this.target.setState(target.getState());
		this.channel.register(this);
		this.watchers.add(target);
	}
	
	@Override
	public <S extends State> void register(XChangeTarget<Collection<T>> target, S state)
	{
		// Takes the state from the supplied State object instead of the target, so state must not
		// be null.
		this.target.setState(state.getValue());
		this.channel.register(this);
		this.watchers.add(target);
	}

	@Override
	public <S extends State> void unregister(XChangeTarget<Collection<T>> target)
	{
		// Removing the last remaining target detaches this receiver from the channel; while other
		// watchers remain it stays attached.
		this.watchers.remove(target);
		if (this.watchers.isEmpty())
		{
			this.channel.unregister(this);
		}
	}
	
	/**
	 * The try/catch keeps one watcher's exception inside its own task, where it is printed rather
	 * than thrown out of the concurrent context.
	 */
	private Runnable getRunner(Watcher<Collection<T>> watcher, Collection<T> messages)
	{
		return (() ->
		{
			try
			{
				watcher.handle(messages);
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
		// Detaches from the channel unconditionally, even if no target was ever registered.
		this.channel.unregister(this);
		this.watchers.clear();
	}

}
