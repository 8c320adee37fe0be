/*
 * Wraps one entity task, sends it through a gateway channel's dispatcher, and reads the task's
 * result back from that same dispatcher. dispatch picks a channel by name, using the entity
 * class's simple name by default. It selects the dispatcher by the task type name, switches it to
 * blocking or non-blocking, stamps the task's channel name and issue time, and hands the task over
 * keyed by its id. getResult needs a dispatch that found its channel first, since only that sets
 * the dispatcher field.
 */
package com.elderia.orson.common.transport.dispatching;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

import java.beans.Transient;
import java.util.Date;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.Hub;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.channel.XChangeChannel;
import org.selnotia.xchangegateway.xchange.dispatcher.Dispatcher;
import org.selnotia.xchangegateway.xchange.lifecycle.ReadyState;

public class BackDelegate<E extends Entity,T extends EntityTask<E>> extends BaseDTO {

    private T task;
    private DispatchMode mode=DispatchMode.BLOCK;
    private Dispatcher<T> dispatcher;

    public BackDelegate() {
    }

    public BackDelegate(T task) {
        this.task = task;
    }

    public BackDelegate(T task, DispatchMode mode) {
        this.task = task;
        this.mode = mode;
    }

    public T getTask() {
        return task;
    }

    public void setTask(T task) {
        this.task = task;
    }

    public DispatchMode getMode() {
        return mode;
    }

    public void setMode(DispatchMode mode) {
        this.mode = mode;
    }

    public Dispatcher<T> getDispatcher() {
        return dispatcher;
    }

    @JsonIgnore
    @Transient
    public T getResult(){
        // Looks the result up by task id; a missing completion time is filled with the current
        // time, so a returned result always carries one.
        T result=dispatcher.getResult(task.getId().toString());
        if(result.getCompleted()==null){
            result.setCompleted(new Date());
        }
        return result;
    }

    public BackDelegate<E,T> dispatch(){
        return dispatch(mode);
    }

    public BackDelegate<E,T> dispatch(DispatchMode mode){
        // Example: a task whose entity class is Order goes to the hub channel named Order.
        return dispatch(task.getEntityClass().getSimpleName(),mode);
    }

    public BackDelegate<E,T> dispatch(String channelName){
        return dispatch(channelName,mode);
    }

    public BackDelegate<E,T> dispatch(String channelName,DispatchMode mode){
        InternalLogger.log(this.getClass(),"BackDelegate - dispatch channelname:"+channelName+"  mode:"+mode);
        XChangeChannel channel= Hub.instance.getChannel(channelName);
        // If the hub has no channel with that name, nothing is sent, dispatcher keeps its earlier
        // value, and the delegate is returned as it was.
        if(channel !=null) {
            dispatcher=channel.getDispatcher(task.getType().name());
            InternalLogger.log(this.getClass(),"Dispatcher:"+dispatcher+"  watchers:"+dispatcher.getWatchers());
            // Any mode value other than these two leaves the dispatcher's mode as it was.
            switch (mode) {
                case BLOCK: {
                    dispatcher.block();
                    break;
                }
                case NON_BLOCK: {
                    dispatcher.nonblock();
                    break;
                }
            }
            task.setChannelName(channelName);
            task.setIssued(new Date());
            dispatcher.dispatch(task.getId().toString(),task,new ReadyState());
        }
        return this;
    }

}
