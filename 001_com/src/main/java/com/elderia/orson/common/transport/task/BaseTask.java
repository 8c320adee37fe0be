package com.elderia.orson.common.transport.task;

import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.event.EventNotificationPolicy;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

/**
 * Common state of every task. Input and output are left to the subclasses. The id is a random UUID
 * given at creation; the dispatchers use it as the exchange key.
 *
 * @param <S> the generic type
 */
public abstract class BaseTask<S> extends BaseDTO implements Task<S> {

    protected UUID id = UUID.randomUUID();
    protected String name;
    protected TaskType type;
    protected DynaMap context = new DynaMap();
    protected Date issued;
    protected Date completed;
    protected LinkedHashMap<String, EventNotificationPolicy> notificationMap = new LinkedHashMap<>();
    /**
     * A task is dispatched READY; the engine picks the operation target (and its handlers) by this
     * state.
     */
    protected StateType state = StateType.READY;
    protected String channelName;

    public BaseTask() {
    }

    public BaseTask(String name) {
        this.name = name;
    }

    public BaseTask(String name, TaskType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The string must name a TaskType constant.
     */
    public BaseTask(String name, String type) {
        this(name, TaskType.valueOf(type));
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public TaskType getType() {
        return type;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    @Override
    public DynaMap getContext() {
        return context;
    }

    @Override
    public void setContext(DynaMap context) {
        this.context = context;
    }

    @Override
    public Date getIssued() {
        return issued;
    }

    @Override
    public void setIssued(Date issued) {
        this.issued = issued;
    }

    @Override
    public Date getCompleted() {
        return completed;
    }

    @Override
    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    @Override
    public LinkedHashMap<String, EventNotificationPolicy> getNotificationMap() {
        return notificationMap;
    }

    @Override
    public void setNotificationMap(LinkedHashMap<String, EventNotificationPolicy> notificationMap) {
        this.notificationMap = notificationMap;
    }

    /**
     * One policy per state, keyed by the state name; a second call for the same state replaces
     * the first.
     */
    @Override
    public void addEventNotificationPolicy(StateType processState) {
        this.notificationMap.put(processState.name(), new EventNotificationPolicy(processState));
    }

    @Override
    public StateType getState() {
        return state;
    }

    @Override
    public void setState(StateType state) {
        this.state = state;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
