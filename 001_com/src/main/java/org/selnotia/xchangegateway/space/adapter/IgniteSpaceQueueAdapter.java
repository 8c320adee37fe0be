/*
 * Exposes an Ignite queue through the SpaceQueue contract and logs names and values around each
 * delegated call. The queue must be set through the constructor or setQueue first.
 */
package org.selnotia.xchangegateway.space.adapter;

import org.apache.ignite.IgniteQueue;
import org.selnotia.baseutils.util.InternalLogger;

public class IgniteSpaceQueueAdapter<T> implements SpaceQueueAdapter<T> {

    private IgniteQueue<T> queue;

    public IgniteSpaceQueueAdapter() {

    }

    public IgniteSpaceQueueAdapter(IgniteQueue<T> queue) {
        this.queue = queue;
    }

    public IgniteQueue<T> getQueue() {
        return queue;
    }

    public void setQueue(IgniteQueue<T> queue) {
        this.queue = queue;
    }

    @Override
    public String getName() {

        InternalLogger.log(getClass(), " queue.name(): " + queue.name());

        return queue.name();
    }

    @Override
    public void push(T object) {


        InternalLogger.log(getClass(), " queue.put(object): " + object);


        // put follows BlockingQueue rules, so on a bounded queue it waits while the queue is full.
        queue.put(object);
    }

    @Override
    public T pull() {

        // take waits until an element is available, so pull does not return while the queue is
        // empty.
        T obj = queue.take();

        InternalLogger.log(getClass(), " queue.take(): " + obj);

        return obj;
    }

    @Override
    public Boolean contains(T object) {
        return queue.contains(object);
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public Integer size() {
        return queue.size();
    }

    @Override
    public void close() {
        queue.close();
    }


}
