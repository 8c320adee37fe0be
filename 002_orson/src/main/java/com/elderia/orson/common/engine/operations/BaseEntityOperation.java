/*
 * Base for operations bound to one entity type: it turns configured targets into task listeners
 * and runs configured handlers around each task. activate calls preActivate, registers one
 * TaskListener per OperationTarget under a channel name, marks the operation activated, then calls
 * postActivate. Later, for each task, preProcess and postProcess find the first target whose
 * channel, topic and state match the task, and run that target's pre- or post-process handlers.
 * Subclasses supply process. The entity class is shared state: it is the fallback channel name
 * both when registering listeners and when matching tasks to targets.
 */
package com.elderia.orson.common.engine.operations;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.engine.dto.OperationConfig;
import com.elderia.orson.common.engine.dto.OperationTarget;
import com.elderia.orson.common.engine.handler.BootstrapEntityHandler;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.engine.operations.listeners.OperationRegistrant;
import com.elderia.orson.common.engine.operations.listeners.TaskListener;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.Iterator;
import java.util.List;

import org.selnotia.baseutils.osgi.LoadingDelegateRegistry;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.listener.Target;

public abstract class BaseEntityOperation<E extends Entity, T extends EntityTask<E>> extends BaseOperation<T> implements ServiceOperation<E, T> {

    /**
     * Entity type this operation works on. Its simple name is the channel used for any target
     * without a valid channel name, so it must be set before activate or matching whenever such a
     * target exists; otherwise getSimpleName throws a NullPointerException.
     */
    protected Class<E> entityClass;

    public BaseEntityOperation() {}

    public BaseEntityOperation(Class<E> entityClass) {this.entityClass = entityClass;}

    public BaseEntityOperation(String name, Class<E> entityClass) {
        super(name);
        this.entityClass = entityClass;
    }

    public BaseEntityOperation(OperationConfig config, Class<E> entityClass) {
        super(config);
        this.entityClass = entityClass;
    }

    public BaseEntityOperation(String name, OperationConfig config, Class<E> entityClass) {
        super(name, config);
        this.entityClass = entityClass;
    }

    @Override
    public Class<E> getEntityClass() {
        return entityClass;
    }

    /**
     * Takes a raw Class, so the assignment is unchecked. The superclass call also records the
     * class's simple name as the object class name.
     */
    @Override
    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
        super.setEntityClass(entityClass);
    }

    /**
     * Runs only once: a second call finds the flag set and does nothing. If a registration throws,
     * the exception escapes before setActivated and postActivate, so the operation stays
     * unactivated.
     */
    @Override
    public void activate() throws Exception{
        if(!isActivated()){
            preActivate();

            OperationConfig config = getConfig();
            Iterator<OperationTarget> targets = config.iterator();

            while(targets.hasNext()){
                OperationTarget target = targets.next();

                target.setState(target.getState());

                // Fall back to the entity's simple class name when no channel is configured
                String channelName = target.getChannelName();
                if(!FormatUtils.isValid(channelName)) {
                    channelName = getEntityClass().getSimpleName();
                }

                // One listener per target, even when several targets share a channel. For example,
                // two targets with blank channel names on entity class Customer both register
                // under "Customer".
                OperationRegistrant.register(channelName, new TaskListener(this, target));
            }
            // The flag is set only after every target is registered and before the after-activate
            // handlers run, so those handlers already see an activated operation.
            setActivated();

            postActivate();
        }
    }

    /**
     * Loads the before-activate handlers by passing three class loaders: the configured bundle's
     * loader, this subclass's loader and this base class's loader. A failing handler is logged and
     * the remaining handlers still run, so activation goes on.
     */
    @Override
    public void preActivate(){
        ClassLoader bundleLoader = LoadingDelegateRegistry.getInstance().get(getConfig().getBundle()).getLoader();
        List<BootstrapEntityHandler> handlers =
                config.getBeforeActivateHandlers(bundleLoader, this.getClass().getClassLoader(), BaseEntityOperation.class.getClassLoader());

        for(BootstrapEntityHandler handler : handlers){
            try {
                handler.handle(this);
            }
            catch (Exception ex){
                InternalLogger.log(this.getClass(), "ERROR while pre activating the bootstrap entity handler ".concat(handler.getClass().getCanonicalName()), ex);
            }
        }
    }

    @Override
    public void postActivate(){
        ClassLoader bundleLoader = LoadingDelegateRegistry.getInstance().get(getConfig().getBundle()).getLoader();
        List<BootstrapEntityHandler> handlers =
                config.getAfterActivateHandlers(bundleLoader, this.getClass().getClassLoader(), BaseEntityOperation.class.getClassLoader());

        for(BootstrapEntityHandler handler : handlers){
            try {
                handler.handle(this);
            }
            catch (Exception ex){
                InternalLogger.log(this.getClass(), "ERROR while post activating the bootstrap entity handler ".concat(handler.getClass().getCanonicalName()), ex);
            }
        }
    }

    /** ------------------------ PROCESSING ------------------------ **/

    @Override
    public void preProcess(T object) throws Exception {
        // The task's type and state names become the topic and state that are compared with each
        // target's topic and state name.
        String topic = object.getType().name();
        String state = object.getState().name();
        String channelName = object.getChannelName();
        OperationTarget target = getOperationTarget(channelName, topic, state);
        ClassLoader bundleLoader = LoadingDelegateRegistry.getInstance().get(getConfig().getBundle()).getLoader();

        // When no configured target matches the task, no pre-process handlers run and the task
        // goes on to process unchanged.
        if(target != null) {
            List<ProcessHandler> preList =
                    target.getPreProcessHandlers(bundleLoader, this.getClass().getClassLoader(), BaseEntityOperation.class.getClassLoader());
            handleProcessing(object, preList);
        }
    }

    /**
     * Needs implementation from subclasses
     */
    @Override
    public abstract void process(T object) throws Exception;

    /**
     * Uses the same target lookup as preProcess but after process, so post handlers see the task's
     * output. If process changed the task's state, a different target, or none, may match here.
     */
    @Override
    public void postProcess(T object) throws Exception {
        String topic = object.getType().name();
        String state = object.getState().name();
        String channelName = object.getChannelName();
        OperationTarget target = getOperationTarget(channelName, topic, state);
        ClassLoader bundleLoader = LoadingDelegateRegistry.getInstance().get(getConfig().getBundle()).getLoader();

        if(target != null) {
            List<ProcessHandler> postList =
                    target.getPostProcessHandlers(bundleLoader, this.getClass().getClassLoader(), BaseEntityOperation.class.getClassLoader());
            handleProcessing(object, postList);
        }
    }

    /**
     * A null or empty list does nothing. Each handler's exception is logged and the next handler
     * still runs, so a failing handler never stops the task or reaches the caller.
     */
    private void handleProcessing(T object, List<ProcessHandler> handlers){
        try{
            if(handlers != null && !handlers.isEmpty()) {
                for (ProcessHandler handler : handlers) {
                    try {
                        handler.handle(object);
                    } catch (Exception e) {
                        InternalLogger.log(this.getClass(), "ERROR on Pre/Post Processing : ".concat(handler.getClass().getCanonicalName()), e);
                    }
                }
            }
        } catch (Exception ex) {
            // Catches failures outside the individual handler calls, such as an exception while
            // iterating the list.
            InternalLogger.log(this.getClass(), "Couldn't bind task.", ex);
        }
    }

    /**
     * Returns the first match in configuration order, or null. The first argument is compared with
     * the target's channel name, or with the entity class's simple name when the target has none.
     */
    private OperationTarget getOperationTarget(String channelName, String topic, String state){
        Iterator<OperationTarget> targets = getConfig().iterator();

        while(targets.hasNext()){
            OperationTarget target = targets.next();
            if(targetMatch(target, channelName, topic, state)){
                return target;
            }
        }

        return null;
    }

    /**
     * All three parts must match exactly, with the same channel fallback that activate uses for
     * registration.
     */
    private Boolean targetMatch(Target target, String taskChannelName, String topic, String state){
        String channelName = target.getChannelName();
        if(!FormatUtils.isValid(channelName)) {
            channelName = getEntityClass().getSimpleName();
        }
        // Example: with entity class Customer, a target with a blank channel name, topic "CREATE"
        // and state NEW matches a task on channel "Customer" whose type name is CREATE and whose
        // state is NEW. A task with a null channel name never matches.
        return channelName.equals(taskChannelName) &&
                    target.getTopic().equals(topic) &&
                    target.getState().name().equals(state);
    }




}
