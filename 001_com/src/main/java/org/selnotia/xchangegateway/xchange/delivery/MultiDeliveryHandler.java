/*
 * Delivers a Collection-typed message to one XChangeMultiReceiver, following the same flow as the
 * single-receiver handler: deliver wraps the receive call via execute and blocks in doExecute for
 * up to 5000 ms.
 */
package org.selnotia.xchangegateway.xchange.delivery;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeMultiReceiver;

public class MultiDeliveryHandler<T> extends DeliveryHandler<Collection<T>> {

    private final XChangeMultiReceiver<T> receiver;
    //-- implementations of DeliveryHandler must provide the initial instantiation of the XChangeMultiReceiver<T>
    public  MultiDeliveryHandler(XChangeMultiReceiver<T>receiver) { this.receiver = receiver; }

    @Override
    public MultiDeliveryHandler<T> deliver(String topic, XChannelTransport<Collection<T>> message, DispatchMode dispatchMode) {
        // Returns this so calls can chain; failures arrive as IllegalStateException from
        // doExecute.
        super.doExecute(execute(topic,message,dispatchMode));
        return this;
    }

    @Override
    protected Callable<Collection<T>> execute(String topic, XChannelTransport<Collection<T>> message, DispatchMode dispatchMode) {
        return ()-> {
            receiver.receive(topic, message, dispatchMode );
            // The collection body only completes the Future; doExecute discards it.
            return message.getBody();
        };

    }

}
