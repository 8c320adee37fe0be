/*
 * Contract for attaching XChangeTarget instances, optionally with an explicit State, to a
 * watchable source and detaching them again.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import org.selnotia.xchangegateway.Watchable;
import org.selnotia.xchangegateway.XChangeTarget;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

public interface Receiver<T> extends Watchable<T>
{
	public <S extends State> void register(XChangeTarget<T> target, S state);
	public <S extends State> void register(XChangeTarget<T> target);
	public <S extends State> void unregister(XChangeTarget<T> target);
}
