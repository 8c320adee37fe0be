/*
 * Moves at most one event notification per run from a shared blocking queue to a
 * MessageDispatcher. When active, run waits for the next notification with take and passes it on;
 * stop clears the flag that run checks at its start.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import java.util.concurrent.BlockingQueue;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.listener.EventNotification;
import org.selnotia.xchangegateway.xchange.delivery.MessageDispatcher;

public class MainRouter<T> implements Runnable {

    private BlockingQueue<EventNotification<T>> routingQueue;
    private MessageDispatcher messageDispatcher;

    /**
     * volatile, so a stop from another thread is seen by the thread running run.
     */
    private volatile boolean active = false;

    public boolean isActive() { return active; }
    public void activate() { active = true; }

    public MainRouter(BlockingQueue<EventNotification<T>> routingQueue, MessageDispatcher messageDispatcher) {
        this.routingQueue       = routingQueue;
        this.messageDispatcher  = messageDispatcher;
    }

    @Override
    public void run() {
        try {
            if(isActive()) {
                // take waits until a notification is available, so run can block here; an
                // interrupt ends the wait and is logged below.
                final EventNotification<T> eventNotification = routingQueue.take();

                if(eventNotification != null) {
                    InternalLogger.log(getClass(), "messageDispatcher.dispatch(eventNotification)... eventNotification:" + eventNotification);
                    // The dispatcher submits the send to its own executor, so run returns without
                    // waiting for delivery.
                    messageDispatcher.dispatch(eventNotification);
                }else{
                    InternalLogger.log(getClass(), "messageDispatcher.dispatch(eventNotification == null");
                }

            }
        }catch (Exception e) {
            String errorMsg = "ERROR registering to the RoutingQueue ";
            InternalLogger.log(getClass(), errorMsg, e);
        }

    }

    public void stop() {
        active = false;
    }

}
