/*
 * Buffers event notifications in a bounded queue that a MainRouter drains on the supplied
 * executor, passing each one to the MessageDispatcher. Nothing consumes routed notifications until
 * activate has run, and dispose stops the router and empties the queue.
 */
package org.selnotia.xchangegateway.xchange.delivery;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.selnotia.xchangegateway.space.listener.EventNotification;
import org.selnotia.xchangegateway.xchange.dispatcher.MainRouter;

public class RoutingActor<T> {

    private ExecutorService executor;
    /**
     * Capacity 5, with fair ordering: producers blocked on a full queue get in first-come,
     * first-served.
     */
    private ArrayBlockingQueue<EventNotification<T>> routigQueue = new ArrayBlockingQueue<EventNotification<T>>(5,true);
    private MessageDispatcher dispatcher;
    private MainRouter<T> router;

    private boolean active = false;
    public  boolean isActive() { return active; }
    private void setActive(boolean active) { this.active = active; }

    public ArrayBlockingQueue<EventNotification<T>> getRoutigQueue() { return routigQueue;  }

    public RoutingActor(ExecutorService executor,MessageDispatcher dispatcher) {
        this.executor = executor;
        this.dispatcher = dispatcher;
    }

    public RoutingActor<T> activate() {
        try {
            if(!isActive()) {
                // The router is activated before being submitted, so its run method finds it
                // active on its first check.
                router = new MainRouter<T>(routigQueue, dispatcher);
                router.activate();
                executor.execute(router);
                // Set last, so if execute throws, the actor stays inactive and a later activate
                // can try again.
                this.setActive(true);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public RoutingActor<T> route(EventNotification<T> eventNotification) throws InterruptedException {
        // Example: with five notifications already queued, a sixth waits up to 60000 ms for space,
        // then fails with IllegalStateException.
        return this.route(eventNotification,60000L,TimeUnit.MILLISECONDS);
    }

    public RoutingActor<T> route(EventNotification<T> eventNotification, Long timeout, TimeUnit unit) throws InterruptedException {

        if(!routigQueue.offer(eventNotification,timeout,unit)) {
            throw new IllegalStateException("Routing queue full; notification not accepted within timeout");
        }

        return this;
    }


    public void dispose() {
        try{
            router.stop();
            routigQueue.clear();
            routigQueue = null;
            router = null;
        }catch(Exception e) {
            e.printStackTrace();
        }

    }

}
