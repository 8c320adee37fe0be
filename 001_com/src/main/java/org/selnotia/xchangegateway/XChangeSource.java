/*
 * Message source that is both a Watcher of T and an XChangeComponent, adding no members.
 */
package org.selnotia.xchangegateway;

import org.selnotia.xchangegateway.xchange.XChangeComponent;

public interface XChangeSource<T> extends Watcher<T>, XChangeComponent{

}
