/*
 * Receiver whose handled items are whole Collections of T.
 */
package org.selnotia.xchangegateway.xchange.subscriber;

import java.util.Collection;

public interface MultiReceiver<T> extends Receiver<Collection<T>>
{
}
