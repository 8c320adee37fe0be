package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.event.EventNotificationPolicy;
import com.elderia.orson.common.transport.task.input.TaskInput;
import com.elderia.orson.common.transport.task.output.TaskOutput;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

/**
 * Interface to define basic functionality of a task.
 *
 * @param <S> the generic type
 */
public interface Task<S> extends Serializable {

    /**
     * Gets the input.
     *
     * @return the input
     */
    TaskInput getInput();

    /**
     * Gets the output.
     *
     * @return the output
     */
    TaskOutput getOutput();

    /**
     * Gets the name.
     *
     * @return the name
     */
    String getName();

    /**
     * Gets the type.
     *
     * @return the type
     */
    TaskType getType();

    /**
     * Sets the name.
     *
     * @param name
     */
    void setName(String name);

    /**
     * Gets the context.
     *
     * @return the context
     */
    DynaMap getContext();

    /**
     * Sets the context.
     *
     * @param context
     */
    void setContext(DynaMap context);

    /**
     * Gets the issued.
     *
     * @return the issued
     */
    Date getIssued();

    /**
     * Sets the issued.
     *
     * @param issued
     */
    void setIssued(Date issued);

    /**
     * Gets the completed.
     *
     * @return the completed
     */
    Date getCompleted();

    /**
     * Sets the completed.
     *
     * @param completed
     */
    void setCompleted(Date completed);

    /**
     * Gets the id.
     *
     * @return the id
     */
    UUID getId();

    /**
     * Sets the id.
     *
     * @param id
     */
    void setId(UUID id);

    /**
     * Gets the notification map.
     *
     * @return the notification map
     */
    LinkedHashMap<String, EventNotificationPolicy> getNotificationMap();

    /**
     * Sets the notification map.
     *
     * @param notificationMap
     */
    void setNotificationMap(LinkedHashMap<String, EventNotificationPolicy> notificationMap);

    /**
     * Adds the event notification policy.
     *
     * @param processState
     */
    void addEventNotificationPolicy(StateType processState);

    /**
     * Gets the state.
     *
     * @return the state
     */
    StateType getState();

    /**
     * Sets the state.
     *
     * @param state
     */
    void setState(StateType state);

    /**
     * Gets the channel name.
     *
     * @return the channel name
     */
    String getChannelName();

    /**
     * Sets the channel name.
     *
     * @param channelName
     */
    void setChannelName(String channelName);

}
