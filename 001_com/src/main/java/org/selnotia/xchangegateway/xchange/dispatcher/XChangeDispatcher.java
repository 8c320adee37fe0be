/*
 * Joins the Dispatcher contract with XChangeComponent and adds access to the dispatch Target and
 * the active flag.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.XChangeComponent;

public interface XChangeDispatcher<T> extends Dispatcher<T>,XChangeComponent {

    Target getTarget();

    boolean isActive();

}
