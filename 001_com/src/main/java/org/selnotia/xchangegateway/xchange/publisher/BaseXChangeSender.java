/*
 * Keeps a named set of watchers in insertion order and an active flag that start sets and stop
 * clears. While active, each receive call submits one task per watcher inside a Javolution
 * ConcurrentContext and returns after those tasks complete. While inactive, receive and send do
 * nothing, so start must come before any traffic. watch and register both add to the same watcher
 * set, and unwatch and unregister both remove from it.
 */
package org.selnotia.xchangegateway.xchange.publisher;

import java.util.LinkedHashSet;

import javolution.context.ConcurrentContext;

import org.selnotia.xchangegateway.Watcher;
import org.selnotia.xchangegateway.XChangeSource;
import org.selnotia.xchangegateway.xchange.dispatcher.XChangeDispatcher;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

@Deprecated
public class BaseXChangeSender<T> implements XChangeSender<T>
{
	private String name;
	private boolean active = false;
	private XChangeDispatcher<T> dispatcher;
	/**
	 * LinkedHashSet keeps watchers in the order they were added and ignores a second add of an
	 * equal watcher, so each watcher gets at most one task per receive.
	 */
	private LinkedHashSet<Watcher<T>> watchers = new LinkedHashSet<Watcher<T>>();
	
	public BaseXChangeSender(String name, XChangeDispatcher<T> dispatcher)
	{
		this.name = name;
		this.dispatcher = dispatcher;
	}
	
	public boolean isActive()
	{
		return this.active;
	}
	
	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public LinkedHashSet<Watcher<T>> getWatchers()
	{
		// Returns the live set rather than a copy, so callers who add to or remove from it change
		// who later receive calls reach.
		return this.watchers;
	}

	@Override
	public void watch(Watcher<T> watcher)
	{
		this.watchers.add(watcher);
	}

	@Override
	public void start()
	{
		this.active = true;
	}

	@Override
	public void stop()
	{
		this.active = false;
	}

	@Override
	public void unwatch(Watcher<T> watcher)
	{
		this.watchers.remove(watcher);	
	}

	@Override
	public void receive(T message)
	{
		if (this.active)
		{
			Runnable r = null;
			// ConcurrentContext.exit waits for the tasks executed since enter, so receive returns
			// only after every watcher's task has run; an empty watcher set runs nothing.
			ConcurrentContext.enter();
			for (Watcher<T> watcher : this.watchers)
			{
				r = this.getRunner(watcher, message);
				ConcurrentContext.execute(r);
			}
			ConcurrentContext.exit();
		}
	}

	@Override
	public void receive(T[] messages)
	{
		if (this.active)
		{
			Runnable r = null;
			ConcurrentContext.enter();
			for (Watcher<T> watcher : this.watchers)
			{
				r = this.getRunner(watcher, messages);
				ConcurrentContext.execute(r);
			}
			ConcurrentContext.exit();
		}
	}
	
	private Runnable getRunner(Watcher<T> watcher, T message)
	{
		return new Runnable()
		{
			public void run()
			{
				
			}
		};
	}
	
	private Runnable getRunner(Watcher<T> watcher, T[] messages)
	{
		return new Runnable()
		{
			public void run()
			{
				
			}
		};
	}

	@Override
	public void send(T[] messages)
	{
		if (this.active)
		{
			
		}
	}

	@Override
	public void send(T message, State state)
	{
		if (this.active)
		{
			
		}
	}

	@Override
	public void register(XChangeSource<T> source)
	{
		// The source goes into the same set as plain watchers, so receive dispatches to it and
		// unwatch can also remove it.
		this.watchers.add(source);
	}

	@Override
	public void unregister(XChangeSource<T> source)
	{
		this.watchers.remove(source);
	}
}
