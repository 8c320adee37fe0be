/*
 * Event sent over the space channel to say that a message is available. It names the stored
 * message by messageId and inherits its routing from Target (channel, topic, state, dispatch
 * mode), which listeners use to pick the area and the delivery mode. Each instance gets a creation
 * timestamp and a random UUID unless the setters replace them.
 */
package org.selnotia.xchangegateway.space.listener;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.util.Date;
import java.util.UUID;

import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class EventNotification<T>
        extends Target {

    private Date timestamp = new Date();

    private UUID id = UUID.randomUUID();

    private String messageId;

    public EventNotification() {
    }

    public EventNotification(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Copies the four routing fields from target one by one, so later changes to target do not
     * affect this event; a null target throws NullPointerException.
     */
    public EventNotification(String messageId, Target target) {
        this.messageId = messageId;
        this.setChannelName(target.getChannelName());
        this.setTopic(target.getTopic());
        this.setState(target.getState());
        this.setMode(target.getMode());
    }

    public EventNotification(String messageId, String channelName) {
        super(channelName);
        this.messageId = messageId;
    }

    public EventNotification(String messageId, String channelName, String topic) {
        super(channelName, topic);
        this.messageId = messageId;
    }

    public EventNotification(String messageId, String channelName, String topic, StateType state) {
        super(channelName, topic, state);
        this.messageId = messageId;
    }

    public EventNotification(String messageId, String channelName, String topic, DispatchMode mode) {
        super(channelName, topic, mode);
        this.messageId = messageId;
    }

    public EventNotification(String messageId, String channelName, String topic, StateType state, DispatchMode mode) {
        super(channelName, topic, state, mode);
        this.messageId = messageId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID eventUID) {
        this.id = eventUID;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @JsonIgnore
    @Transient
    public String getMessagingChannel() {
        return this.getPath();
    }

}
