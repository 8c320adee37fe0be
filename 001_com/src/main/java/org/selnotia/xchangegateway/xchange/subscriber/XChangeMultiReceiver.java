/*
 * XChangeReceiver whose payloads are Collections of T, also an XChangeComponent.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import java.util.Collection;

import org.selnotia.xchangegateway.xchange.XChangeComponent;

public interface XChangeMultiReceiver<T> extends XChangeReceiver<Collection<T>>, XChangeComponent
{
}
