/*
 * Extends the gateway Target (channel, topic, optional state and dispatch mode) with an owning
 * bundle and ordered lists of pre- and post-processor handler class names. The public handler
 * getters resolve those names into ProcessHandler instances through ProcessorFactory. They try the
 * caller's class loaders plus the engine's first, then the engine's alone. Names that still fail
 * are logged and skipped, so the result keeps the configured order minus any failures.
 */
package com.elderia.orson.common.engine.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.engine.handler.ProcessorFactory;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class OperationTarget extends Target {

    private String bundle;
    
    List<String> preProcessors = new ArrayList<>();

    List<String> postProcessors = new ArrayList<>();

    public OperationTarget() {
    }

    /**
     * The constructors only forward to Target; bundle stays null and both processor lists start
     * empty.
     */
    public OperationTarget(String channelName) {
        super(channelName);
    }

    public OperationTarget(String channelName, String topic) {
        super(channelName, topic);
    }

    public OperationTarget(String channelName, String topic, StateType state) {
        super(channelName, topic, state);
    }

    public OperationTarget(String channelName, String topic, DispatchMode mode) {
        super(channelName, topic, mode);
    }

    public OperationTarget(String channelName, String topic, StateType state, DispatchMode mode) {
        super(channelName, topic, state, mode);
    }
    
    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the live list, so a caller that changes it changes this target's configuration.
     */
    public List<String> getPreProcessors() {
        return preProcessors;
    }

    public void setPreProcessors(List<String> preProcessors) {
        this.preProcessors = preProcessors;
    }

    public List<String> getPostProcessors() {
        return postProcessors;
    }

    public void setPostProcessors(List<String> postProcessors) {
        this.postProcessors = postProcessors;
    }
    
    @JsonIgnore
    @Transient
    public List<ProcessHandler> getPreProcessHandlers(ClassLoader ... loaders) {
        return getProcessHandlers(getPreProcessors(), loaders);
    }
    
    @JsonIgnore
    @Transient
    public List<ProcessHandler> getPostProcessHandlers(ClassLoader ... loaders) {
        return getProcessHandlers(getPostProcessors(), loaders);
    }
    
    @JsonIgnore
    @Transient
    private List<ProcessHandler> getProcessHandlers(List<String> handlerNames,ClassLoader ... loaders) {
        List<ProcessHandler> handlers = new ArrayList<>();
        
        // A null list, which the setters allow, yields an empty result instead of an exception.
        if (handlerNames == null || handlerNames.isEmpty()) {
            return handlers;
        }
        
        for (String className : handlerNames) {
            try {
                 
                try {
                    // ProcessorFactory receives the caller's loaders with the engine class loader
                    // appended after them.
                    loaders = ArrayUtils.add(loaders, this.getClass().getClassLoader());
                    handlers.add(ProcessorFactory.getHandler(className, loaders));
                } catch (Exception ex) {
                    InternalLogger.log(this.getClass(), 
                            "Couldn't load handler with bundle class loader. Going to try with engine class loader instead.", ex);
                    // If this fallback also throws, the outer catch logs the class name and the
                    // loop moves on, so one bad name does not stop the remaining handlers from
                    // loading.
                    handlers.add(ProcessorFactory.getHandler(className,
                            this.getClass().getClassLoader()));
                }                

            } catch (Exception e) {
                InternalLogger.log(this.getClass(), "ERROR on loading ProcessHandlers : ".concat(className), e);
            }
        }
        
        return handlers;
    }
    
}
