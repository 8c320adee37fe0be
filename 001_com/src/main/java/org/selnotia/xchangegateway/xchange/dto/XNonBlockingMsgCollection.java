/*
 * Non-blocking variant of a message whose body is a collection: it adds NonBlockingTransport over
 * a Collection of T. Every constructor hands its arguments unchanged to XChannelMsgCollection,
 * which passes them on to XChannelMessage.
 */
package org.selnotia.xchangegateway.xchange.dto;

import java.util.Collection;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

/**
 * XChange Gateway Non Blocking Message Collection
 * <p>
 */
public class XNonBlockingMsgCollection<T> extends XChannelMsgCollection<T> implements NonBlockingTransport<Collection<T>> {

    public XNonBlockingMsgCollection() {
    }

    public XNonBlockingMsgCollection(String key, Collection<T> body) {
        // A null collection fails here, because the class name comes from the body's runtime
        // class.
        super(key, body);
    }

    public XNonBlockingMsgCollection(String key, Collection<T> body, Target target) {
        super(key, body, target);
    }

    public XNonBlockingMsgCollection(String key, Collection<T> body, String className, Target target) {
        super(key, body, className, target);
    }

    public XNonBlockingMsgCollection(String key, Collection<T> body, Class<Collection<T>> bodyClass, Target target) {
        super(key, body, bodyClass, target);
    }

    public <S extends State> XNonBlockingMsgCollection(String key, Collection<T> body, Class<Collection<T>> bodyClass, String channel,
                                                       String topic, S state) {
        // The mode is not copied; only channel, topic and the state's value are set, so state must
        // be non-null, and a collection body's class name names the collection type.
        super(key, body, bodyClass, channel, topic, state);
    }
}
