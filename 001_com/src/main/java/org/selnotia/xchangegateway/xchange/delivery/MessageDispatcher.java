/*
 * Sends event notifications to a SpaceChannel off the caller's thread: dispatch wraps each
 * notification in a Runnable and submits it to the injected executor, and that task calls
 * channel.send with the notification's path.
 */
package org.selnotia.xchangegateway.xchange.delivery;

import java.util.concurrent.ExecutorService;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.SpaceChannel;
import org.selnotia.xchangegateway.space.listener.EventNotification;

public class MessageDispatcher {

    private ExecutorService executor;
    private SpaceChannel channel;

    public MessageDispatcher(SpaceChannel channel, ExecutorService executor) {
        this.channel = channel;
        this.executor = executor;
    }

    public <T> void dispatch(EventNotification<T> eventNotification) {
        try{
            // A submission failure, such as rejection by a shut-down executor, is logged and not
            // thrown; errors inside the task occur on the executor's thread instead.
            executor.execute(execute(eventNotification));
        }catch(Exception e) {
            InternalLogger.log(getClass(), "ERROR while dispatching NON-BLOCKING messaging", e);
        }

    }

    private <T> Runnable execute(EventNotification<T> eventNotification) {
        return () -> {

            InternalLogger.log(getClass()," <T> Runnable execute  -  eventNotification.getPath():" + eventNotification.getPath() + "  eventNotification:" + eventNotification);
            channel.send(eventNotification.getPath(),eventNotification);
        };

    }



}
