/*
 * Contract for an object that keeps an ordered set of watchers, adds and removes them, and can be
 * started and stopped.
 */
package org.selnotia.xchangegateway;

import java.util.LinkedHashSet;

public interface Watchable<T> {

    LinkedHashSet<Watcher<T>> getWatchers();

    void watch(Watcher<T> watcher);

    void start();

    void stop();

    void unwatch(Watcher<T> watcher);


}
