/*
 * Ignite message listener that, for each EventNotification whose state matches the receiver's
 * target, looks up the named message in the receiver's space area for that state and hands it to a
 * DeliveryHandler built for the receiver. apply does the lookup, checkIsToDeliver adds the state
 * test on the stored message, and exec does the delivery. The ready and to-deliver flags set along
 * the way live in the inherited XChListener state, so one listener instance carries them from one
 * event to the next.
 */
package org.selnotia.xchangegateway.space.listener;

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
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;

public class ChannelListener<T>
        extends XChListener<T>
        implements IgniteBiPredicate<UUID, EventNotification<T>> {

    public ChannelListener() { }

    public ChannelListener( XChangeReceiver<T> receiver) {
        super(receiver);
    }

    @Override
    public boolean apply(UUID uuid, EventNotification<T> event) {
        InternalLogger.log(this.getClass(), " ChannelListener-apply | UUID"+uuid+" | event:"+event);
        // Events whose state fails StateHelper.checkState against the target are skipped, but both
        // exits return true, which under Ignite messaging keeps the listener subscribed.
        if (StateHelper.checkState(event.getState(), this.getReceiver().getTarget().getState())) {
            XChangeSpaceArea spaceArea = getReceiver().getSpaceArea();
            SpaceArea<String, XChannelTransport> area = spaceArea.getArea(event.getState().name());
            setReady(StateHelper.checkREADY(this.getReceiver()));
            if (area != null && area.containsKey(event.getMessageId())) {
                XChannelTransport<T> message = null;
                // Reset before the lookup so that a flag left true by an earlier event cannot
                // trigger delivery when this read throws or finds nothing.
                setToDeliver(false);
                try {
                    message = area.get(event.getMessageId());
                    InternalLogger.log(this.getClass(), " ChannelListener-apply-setToDeliver:  message:"+message+" // event.getMessageId():"+event.getMessageId()+"// event:"+event);
                    if (message != null){
                        InternalLogger.log(this.getClass(), " ChannelListener-apply-setToDeliver: event:"+event );
                        InternalLogger.log(this.getClass(), " ChannelListener-apply-setToDeliver: message: "+ message);
                        setToDeliver(checkIsToDeliver(message, event));
                    }
                } catch (Exception e) {
                    InternalLogger.log(this.getClass(), " ERROR while applying changes in the Lock", e);
                } finally {
                    // Delivery runs in finally, after any read error has already been logged.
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
     * True when StateHelper.checkANY holds for the receiver; otherwise the stored message's state,
     * the event's state and the target's state must pass checkState together.
     */
    private <T> boolean checkIsToDeliver (XChannelTransport<T> message, EventNotification<T> event){
        return StateHelper.checkANY(this.getReceiver())
                || StateHelper.checkState(message.getState(), event.getState(), this.getReceiver().getTarget().getState());
    }

    /**
     * A new handler is made on each call, and delivery errors are logged and not rethrown, so they
     * never reach apply's caller.
     */
    public void exec(String key, XChannelTransport<T> message, DispatchMode mode) {
        if (message != null) {
            DeliveryHandler<T> delivery = DeliveryFactory.createDelivery(this.getReceiver());
            try {
                delivery.deliver(key, message, mode);
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(), "ERROR during delivery", ex);
            }
        }
    }
}
