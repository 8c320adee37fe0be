/*
 * Watcher whose each handled message is a whole Collection of T, so handle gets a collection per
 * call.
 */
package org.selnotia.xchangegateway;

import java.util.Collection;

public interface MultiWatcher<T> extends Watcher<Collection<T>> {
}
