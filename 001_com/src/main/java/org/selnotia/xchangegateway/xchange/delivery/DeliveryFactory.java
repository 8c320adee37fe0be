/*
 * Chooses the delivery handler by overload: a plain XChangeReceiver gets a BaseDeliveryHandler,
 * and an XChangeMultiReceiver gets a MultiDeliveryHandler typed over Collection<T>.
 */
package org.selnotia.xchangegateway.xchange.delivery;

import java.util.Collection;

import org.selnotia.xchangegateway.xchange.subscriber.XChangeMultiReceiver;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;

public class DeliveryFactory {

    private static DeliveryFactory instance = new DeliveryFactory();
    private DeliveryFactory() {

    }
    public static DeliveryFactory getInstance() { return instance; }

    /**
     * Each call builds a new handler, and with it a new single-thread executor.
     */
    public static <T> DeliveryHandler<T> createDelivery(XChangeReceiver<T> receiver) {
        return new BaseDeliveryHandler<T>(receiver);
    }

    /**
     * The overload is fixed at compile time by the argument's declared type.
     */
    public static <T> DeliveryHandler<Collection<T>> createDelivery(XChangeMultiReceiver<T> receiver) {
        return new MultiDeliveryHandler<T>(receiver);
    }

}
