/*
 * Follows the same event flow as ChannelListener, for receivers whose messages carry a collection
 * of items. An event whose state matches the receiver's target selects the area for that state.
 * The message stored under the event's message id is read and, when the state checks pass,
 * delivered through a handler from DeliveryFactory. Unlike ChannelListener, it asks the area for
 * the message's lock before reading and builds its delivery test inline.
 */
package org.selnotia.xchangegateway.space.listener;

import java.util.Collection;
import java.util.UUID;

import org.apache.ignite.lang.IgniteBiPredicate;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.util.StateHelper;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.delivery.DeliveryFactory;
import org.selnotia.xchangegateway.xchange.delivery.DeliveryHandler;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.subscriber.XChListener;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeMultiReceiver;

public class ChannelMultiListener<T>
        extends XChListener<Collection<T>>
        implements IgniteBiPredicate<UUID, EventNotification<Collection<T>>> {

    public ChannelMultiListener() { }

    public ChannelMultiListener(XChangeMultiReceiver<T> receiver) {
        super(receiver);
    }

    /**
     * Matching events return true. A state mismatch also returns true, so under Ignite messaging
     * this subscription stays active.
     */
    @Override
    public boolean apply(UUID uuid, EventNotification<Collection<T>> event) {
        if (StateHelper.checkState(event.getState(), this.getReceiver().getTarget().getState())) {
            XChangeSpaceArea spaceArea = getReceiver().getSpaceArea();
            SpaceArea<String, XChannelTransport> area = spaceArea.getArea(event.getState().name());
            setReady(StateHelper.checkREADY(this.getReceiver()));
            boolean toDeliver = false;
            if (area != null && area.containsKey(event.getMessageId())) {
                area.getLock(event.getMessageId());
                XChannelTransport<Collection<T>> message = null;
                // Cleared first so that a true flag from the previous event cannot cause delivery
                // when the read throws or returns null.
                setToDeliver(false);
                try {
                    message = area.get(event.getMessageId());
                    if (message != null) {
                        // && binds tighter than ||, so this reads checkANY OR (message state
                        // matches target AND message state matches event); when checkANY is true,
                        // the states are not compared at all.
                        setToDeliver( StateHelper.checkANY(this.getReceiver())
                                || StateHelper.checkState(message.getState(), this.getReceiver().getTarget().getState())
                                && StateHelper.checkState(message.getState(), event.getState()));
                    }
                } catch (Exception e) {
                    InternalLogger.log(this.getClass(), "ERROR while applying changes in the Lock", e);
                } finally {
                    if (isToDeliver()) {
                        exec(message.getKey(), message, event.getMode());
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Null messages are ignored; a fresh handler is built on each call, and any delivery exception
     * is logged and swallowed.
     */
    public void exec(String key, XChannelTransport<Collection<T>> message, DispatchMode mode) {
        if (message != null) {
            DeliveryHandler<Collection<T>> delivery = DeliveryFactory.createDelivery(this.getReceiver());
            try {
                delivery.deliver(key, message, mode);
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(), "ERROR during delivery", ex);
            }
        }
    }
}
