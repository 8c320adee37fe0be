/*
 * Routing key for the space: a channel name, a topic, a lifecycle state and a dispatch mode.
 * getPath joins the first three into one string, and the static set methods are short factories.
 * State defaults to StateType.ANY and mode to DispatchMode.BLOCK, so constructors that omit either
 * keep those values.
 */
package org.selnotia.xchangegateway.space.listener;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class Target extends BaseDTO {

    private String channelName;
    private String topic;
    /**
     * Stays ANY when no constructor or setter supplies a state; getPath calls name() on it, so
     * setting it to null makes getPath throw.
     */
    private StateType state = StateType.ANY;
    private DispatchMode mode = DispatchMode.BLOCK;

    public Target() {
    }

    public Target(String channelName) {
        this.channelName = channelName;
    }

    public Target(String channelName, String topic) {
        this.channelName = channelName;
        this.topic = topic;
    }

    public Target(String channelName, String topic, StateType state) {
        this.channelName = channelName;
        this.topic = topic;
        this.state = state;
    }

    /**
     * Sets mode but leaves state at ANY.
     */
    public Target(String channelName, String topic, DispatchMode mode) {
        this.channelName = channelName;
        this.topic = topic;
        this.mode = mode;
    }

    public Target(String channelName, String topic, StateType state, DispatchMode mode) {
        this.channelName = channelName;
        this.topic = topic;
        this.state = state;
        this.mode = mode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public StateType getState() {
        return state;
    }

    public void setState(StateType state) {
        this.state = state;
    }

    public DispatchMode getMode() {
        return mode;
    }

    public void setMode(DispatchMode mode) {
        this.mode = mode;
    }

    @JsonIgnore
    @Transient
    public String getPath() {
        // Joined through FormatUtils.joinObjects in the order channel, topic, state name;
        // @JsonIgnore keeps this derived value out of Jackson output.
        return FormatUtils.joinObjects(getChannelName(), getTopic(), getState().name());
    }

    /**
     * Factories that forward to the matching constructor; the two-argument form keeps state ANY
     * and mode BLOCK.
     */
    @JsonIgnore
    @Transient
    public static Target set(String channelName, String topic) {
        return new Target(channelName, topic);
    }

    @JsonIgnore
    @Transient
    public static Target set(String channelName, String topic, StateType state) {
        return new Target(channelName, topic, state);
    }

    @JsonIgnore
    @Transient
    public static Target set(String channelName, String topic, StateType state, DispatchMode mode) {
        return new Target(channelName, topic, state, mode);
    }

}
