/*
 * Message whose body is a collection of T, so the recorded class name describes the collection
 * type rather than its elements. Every constructor passes its arguments straight to
 * XChannelMessage.
 */
package org.selnotia.xchangegateway.xchange.dto;

import java.util.Collection;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

/**
 * XChange Gateway Channel Message Collection
 * <p>
 */
public class XChannelMsgCollection<T> extends XChannelMessage<Collection<T>> {

    public XChannelMsgCollection() {
    }

    public XChannelMsgCollection(String key, Collection<T> body) {
        // The collection must be non-null, since its runtime class is read.
        super(key, body);
    }

    public XChannelMsgCollection(String key, Collection<T> body, Target target) {
        super(key, body, target);
    }

    public XChannelMsgCollection(String key, Collection<T> body, String className, Target target) {
        super(key, body, className, target);
    }

    public XChannelMsgCollection(String key, Collection<T> body, Class<Collection<T>> bodyClass, Target target) {
        super(key, body, bodyClass, target);
    }

    /**
     * Sets channel, topic and the state's value but no mode; state must be non-null.
     */
    public <S extends State> XChannelMsgCollection(String key, Collection<T> body, Class<Collection<T>> bodyClass, String channel,
                                                   String topic, S state) {
        super(key, body, bodyClass, channel, topic, state);
    }
}
