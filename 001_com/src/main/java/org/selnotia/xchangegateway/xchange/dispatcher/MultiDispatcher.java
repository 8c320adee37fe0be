/*
 * A Dispatcher whose payload for each key is a Collection of C.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import java.util.Collection;

public interface MultiDispatcher<C> extends Dispatcher<Collection<C>> {


}
