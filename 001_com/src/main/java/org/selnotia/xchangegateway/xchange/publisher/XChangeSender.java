/*
 * Declares a named, Watchable sender that exposes its ordered watcher set, takes single messages
 * or arrays through receive, sends a varargs batch or one message with a State, and registers or
 * unregisters sources.
 */
package org.selnotia.xchangegateway.xchange.publisher;

import java.util.LinkedHashSet;

import org.selnotia.xchangegateway.Watchable;
import org.selnotia.xchangegateway.Watcher;
import org.selnotia.xchangegateway.XChangeSource;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

@Deprecated
public interface XChangeSender<T> extends Watchable<T>
{
	public String getName();

	public LinkedHashSet<Watcher<T>> getWatchers();
	
	public void receive(T message);

	public void receive(T[] messages);
	
	@SuppressWarnings("unchecked")
	public void send(T... messages);
	
	public void send(T message, State state);
	
	public void register(XChangeSource<T> source);

	public void unregister(XChangeSource<T> source);
}
