/*
 * Keeps a set of watchers alongside an active flag. watch and unwatch only edit the set, and start
 * and stop only flip the flag; neither pair checks the other, so watchers can be added while
 * inactive.
 */
package org.selnotia.xchangegateway;

import java.util.LinkedHashSet;

import org.selnotia.baseutils.dto.BaseDTO;

public class Watched<T> extends BaseDTO implements Watchable<T> {

    /**
     * LinkedHashSet keeps registration order and ignores a watcher that is already present by
     * equals.
     */
    protected LinkedHashSet<Watcher<T>> watchers = new LinkedHashSet<>();
    private Boolean active = false;

    public Boolean isActive() {
        return active;
    }

    /**
     * Returns the live set rather than a copy, so a caller that changes it changes this object's
     * watchers.
     */
    @Override
    public LinkedHashSet<Watcher<T>> getWatchers() {
        return watchers;
    }

    @Override
    public void watch(Watcher<T> watcher) {
        watchers.add(watcher);
    }

    @Override
    public void start() {
        active = true;
    }

    @Override
    public void stop() {
        active = false;
    }

    @Override
    public void unwatch(Watcher<T> watcher) {
        watchers.remove(watcher);
    }
}
