/*
 * Blocking variant of a message whose body is a collection: it adds BlockingTransport over a
 * Collection of T. Every constructor hands its arguments unchanged to XChannelMsgCollection, which
 * passes them on to XChannelMessage.
 */
package org.selnotia.xchangegateway.xchange.dto;

import java.util.Collection;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

/**
 * XChange Gateway Blocking Message Collection
 * <p>
 */
public class XBlockingMsgCollection<T> extends XChannelMsgCollection<T> implements BlockingTransport<Collection<T>> {

    public XBlockingMsgCollection() {
    }

    /**
     * A null collection fails here, because the class name comes from the body's runtime class.
     */
    public XBlockingMsgCollection(String key, Collection<T> body) {
        super(key, body);
    }

    public XBlockingMsgCollection(String key, Collection<T> body, Target target) {
        super(key, body, target);
    }

    public XBlockingMsgCollection(String key, Collection<T> body, String className, Target target) {
        super(key, body, className, target);
    }

    public XBlockingMsgCollection(String key, Collection<T> body, Class<Collection<T>> bodyClass, Target target) {
        super(key, body, bodyClass, target);
    }

    /**
     * The mode is not copied; only channel, topic and the state's value are set, so state must be
     * non-null.
     */
    public <S extends State> XBlockingMsgCollection(String key, Collection<T> body, Class<Collection<T>> bodyClass, String channel,
                                                    String topic, S state) {
        super(key, body, bodyClass, channel, topic, state);
    }
}
