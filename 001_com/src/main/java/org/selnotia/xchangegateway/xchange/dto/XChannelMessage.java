/*
 * Carries one keyed payload through the gateway together with its routing data. Channel name,
 * topic, lifecycle state and dispatch mode live in the inherited Target fields, while the key, the
 * body and the body's class name are held here. Constructors either copy routing from a Target or
 * take channel, topic and a State directly, and nextState advances the stored state in StateType
 * order.
 */
package org.selnotia.xchangegateway.xchange.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

/**
 * XChange Gateway Channel Message
 *
 */
public class XChannelMessage<T> extends Target implements XChannelTransport<T> {

    /**
     * Identifies the message; StateHandler uses it as the key in each state area, in the state map
     * and for the ack queue.
     */
    private String key;
    private T body;
    /**
     * Canonical class name of the body; for example, a java.util.ArrayList body gives
     * java.util.ArrayList.
     */
    private String className;

    public XChannelMessage() {}

    public XChannelMessage(String key, T body) {
        this.key = key;
        this.body = body;
        // There is no null check here, so a null body throws NullPointerException.
        className = body.getClass().getCanonicalName();
    }

    public <S extends State> XChannelMessage(String key, T body, Target target) {
        this.key = key;
        this.body = body;
        // With a null body the class name stays null.
        if (body != null) className = body.getClass().getCanonicalName();
        // Routing fields are copied from target, which must be non-null.
        setChannelName(target.getChannelName());
        setTopic(target.getTopic());
        setState(target.getState());
        setMode(target.getMode());
    }

    public <S extends State> XChannelMessage(String key, T body, String className, Target target) {
        this.key = key;
        this.body = body;
        this.className = className;
        setChannelName(target.getChannelName());
        setTopic(target.getTopic());
        setState(target.getState());
        setMode(target.getMode());
    }

    public <S extends State> XChannelMessage(String key, T body, Class<T> bodyClass, Target target) {
        this.key = key;
        this.body = body;
        className = bodyClass.getCanonicalName();
        setChannelName(target.getChannelName());
        setTopic(target.getTopic());
        setState(target.getState());
        setMode(target.getMode());
    }

    public <S extends State> XChannelMessage(String key, T body, Class<T> bodyClass, String channel, String topic, S state) {
        this.key = key;
        this.body = body;
        className = bodyClass.getCanonicalName();
        setChannelName(channel);
        setTopic(topic);
        // Only the state's value is stored and the mode is left unset; state must be non-null.
        setState(state.getValue());
    }

    /* (non-Javadoc)
     * @see org.selnotia.xchangegateway.xchange.dto.XChannelTransport#getKey()
     */
    @Override
    public String getKey() {
        return key;
    }

    /* (non-Javadoc)
     * @see org.selnotia.xchangegateway.xchange.dto.XChannelTransport#setKey(java.lang.String)
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    /* (non-Javadoc)
     * @see org.selnotia.xchangegateway.xchange.dto.XChannelTransport#getBody()
     */
    @Override
    public T getBody() {
        return body;
    }

    /* (non-Javadoc)
     * @see org.selnotia.xchangegateway.xchange.dto.XChannelTransport#setBody(T)
     */
    @Override
    public void setBody(T body) {
        this.body = body;
    }

    /* (non-Javadoc)
     * @see org.selnotia.xchangegateway.xchange.dto.XChannelTransport#nextState()
     */
    @Override
    @Transient
    @JsonIgnore
    public void nextState() {
        // Moves to the next constant in declaration order, so AFTER becomes COMPLETED; after
        // COMPLETED, next returns null and the state becomes null.
        setState(getState().next());
    }

    /* (non-Javadoc)
     * @see org.selnotia.xchangegateway.xchange.dto.XChannelTransport#getClassName()
     */
    @Override
    public String getClassName() {
        return className;
    }

    /* (non-Javadoc)
     * @see org.selnotia.xchangegateway.xchange.dto.XChannelTransport#setClassName(java.lang.String)
     */
    @Override
    public void setClassName(String className) {
        this.className = className;
    }

}
