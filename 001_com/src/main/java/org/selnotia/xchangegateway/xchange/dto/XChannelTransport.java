/*
 * Common contract for every message type: a key, a body with its class name, routing fields for
 * channel, topic, lifecycle state and dispatch mode, and a path.
 */
package org.selnotia.xchangegateway.xchange.dto;

import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

/**
 * An interface for XChange Gateway Transport
 * <p>
 */
public interface XChannelTransport<T> {

    public String getKey();
    public T getBody();
    public void setKey(String key);
    public void setBody(T body);
    public String getClassName();
    public void setClassName(String className);
    public String getChannelName();
    public void setChannelName(String channelName);
    public String getTopic();
    public void setTopic(String topic);
    public StateType getState();
    public void setState(StateType state);
    public DispatchMode getMode();
    public void setMode(DispatchMode mode);
    /**
     * Advances the state one step; StateHandler calls it between removing the message from one
     * area and storing it in the next.
     */
    public void nextState();
    public String getPath();
}
