/*
 * Marks a channel message as non-blocking by adding the NonBlockingTransport type. Each
 * constructor only passes its arguments on to XChannelMessage, which fills in the key, body, class
 * name and routing fields.
 */
package org.selnotia.xchangegateway.xchange.dto;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

/**
 * XChange Gateway Non Blocking Message
 *
 */
public class XNonBlockingMessage<T> extends XChannelMessage<T> implements NonBlockingTransport<T> {

    public XNonBlockingMessage() {
    }

    public XNonBlockingMessage(String key, T body) {
        // The body must be non-null, because the parent reads the body's runtime class.
        super(key, body);
    }

    public XNonBlockingMessage(String key, T body, Target target) {
        super(key, body, target);
    }

    public XNonBlockingMessage(String key, T body, String className, Target target) {
        super(key, body, className, target);
    }

    public XNonBlockingMessage(String key, T body, Class<T> bodyClass, Target target) {
        super(key, body, bodyClass, target);
    }

    /**
     * Only channel, topic and the state's value are set here, so the mode stays unset.
     */
    public <S extends State> XNonBlockingMessage(String key, T body, Class<T> bodyClass, String channel, String topic, S state) {
        super(key, body, bodyClass, channel, topic, state);
    }
}
