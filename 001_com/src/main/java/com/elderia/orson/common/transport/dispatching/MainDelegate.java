/*
 * Base delegate for any task: it sends the task through a named gateway channel's dispatcher and
 * reads its result back from the same dispatcher. Its fields are protected, so subclasses share
 * the task, mode and dispatcher that dispatch sets. getResult depends on an earlier dispatch that
 * found its channel.
 */
package com.elderia.orson.common.transport.dispatching;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.transport.task.Task;

import java.beans.Transient;
import java.util.Date;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.Hub;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.channel.XChangeChannel;
import org.selnotia.xchangegateway.xchange.dispatcher.Dispatcher;
import org.selnotia.xchangegateway.xchange.lifecycle.ReadyState;

public class MainDelegate<C,T extends Task<C>> extends BaseDTO {

    protected T task;
    protected DispatchMode mode=DispatchMode.BLOCK;
    protected Dispatcher<T> dispatcher;

    public MainDelegate() {
    }

    public MainDelegate(T task) {
        this.task = task;
    }

    public MainDelegate(T task, DispatchMode mode) {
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
        // Fetches by task id; a missing completion time is set to now before the result is
        // returned.
        T result=dispatcher.getResult(task.getId().toString());
        if(result.getCompleted()==null){
            result.setCompleted(new Date());
        }
        return result;
    }

    public MainDelegate<C,T> dispatch(String channelName){
        // Falls back to the delegate's current mode, which is BLOCK unless set otherwise.
        return dispatch(channelName,mode);
    }

    public MainDelegate<C,T> dispatch(String channelName,DispatchMode mode){
        InternalLogger.log(this.getClass()," MainDelegate - dispatch channelname:"+channelName+"  mode:"+mode);
        XChangeChannel channel= Hub.instance.getChannel(channelName);
        // An unknown channel name skips dispatch entirely and leaves dispatcher as it was.
        if(channel !=null) {
            // The dispatcher is selected by task type name; its type argument is inferred from the field.
            dispatcher=channel.getDispatcher(task.getType().name());
            InternalLogger.log(this.getClass()," Dispatcher:"+dispatcher+"  watchers:"+dispatcher.getWatchers());
            // Modes other than BLOCK and NON_BLOCK leave the dispatcher's mode untouched.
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
            // Channel name and issue time are stamped before dispatch, so the task carries them
            // when the dispatcher receives it.
            task.setChannelName(channelName);
            task.setIssued(new Date());
            dispatcher.dispatch(task.getId().toString(),task,new ReadyState());
        }
        return this;
    }

}
