/*
 * Runs one delivery to a single XChangeReceiver on the executor inherited from DeliveryHandler:
 * deliver wraps the receive call in a Callable built by execute and hands it to doExecute, which
 * waits for it.
 */
package org.selnotia.xchangegateway.xchange.delivery;

import java.util.concurrent.Callable;

import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;

public class BaseDeliveryHandler<T> extends DeliveryHandler<T> {

    private final XChangeReceiver<T> receiver;
    public BaseDeliveryHandler(XChangeReceiver<T>receiver) {this.receiver = receiver;}
    public XChangeReceiver<T> getReceiver() {return receiver; }

    @Override
    public BaseDeliveryHandler<T> deliver(String topic, XChannelTransport<T> message, DispatchMode dispatchMode) {
        // doExecute waits at most 5000 ms and rethrows failures as IllegalStateException;
        // returning this lets calls chain.
        super.doExecute(execute(topic,message,dispatchMode));
        return this;
    }

    @Override
    protected Callable<T> execute(final String topic, final XChannelTransport<T> message, final DispatchMode dispatchMode) {
        return ()-> { 
            getReceiver().receive(topic, message, dispatchMode);
            // The body is returned only to complete the Future; doExecute discards it.
            return message.getBody();
        };

    }


}
