/*
 * Adds entity-aware defaults to MainDelegate: dispatch() with no arguments sends the task, in the
 * current mode, to the channel named after its entity class's simple name. The overrides narrow
 * the return type for chaining and print each call to standard output.
 */
package com.elderia.orson.common.transport.dispatching;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.task.EntityTask;

import org.selnotia.xchangegateway.enums.DispatchMode;

public class TaskDelegate<E extends Entity,T extends EntityTask<E>> extends MainDelegate<E,T> {

    public TaskDelegate() {
    }

    public TaskDelegate(T task) {
        super(task);
    }

    public TaskDelegate(T task, DispatchMode mode) {
        super(task, mode);
    }

    public TaskDelegate<E,T> dispatch(){
        return dispatch(mode);
    }

    public TaskDelegate<E,T> dispatch(DispatchMode mode){
        return dispatch(task.getEntityClass().getSimpleName(),mode);
    }

    @Override
    public TaskDelegate<E,T> dispatch(String channelName){
        System.out.println(">>>> dispatch(channel): "+channelName);
        // The parent's one-argument dispatch calls the two-argument method virtually, which lands
        // on the override below, so this call prints two lines.
        super.dispatch(channelName);
        return this;
    }

    @Override
    public TaskDelegate<E,T> dispatch(String channelName, DispatchMode mode){
        System.out.println(">>>> dispatch(channel,mode): "+channelName+" "+mode);
        super.dispatch(channelName,mode);
        return this;
    }



}
