/*
 * Describes one configured operation: a name, an implementing class name, an owning bundle,
 * ordered sets of OperationTargets and parameter names, and lists of handler class names for
 * before and after activation. Getters and setters expose this plain data.
 * getBeforeActivateHandlers and getAfterActivateHandlers turn the class-name lists into
 * ProcessHandler instances through ProcessorFactory. Both carry JsonIgnore, so Jackson does not
 * serialise them as properties. Handlers that fail to load are logged and dropped, so a returned
 * list can be shorter than the configured names.
 */
package com.elderia.orson.common.engine.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.engine.handler.ProcessorFactory;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.InternalLogger;

public class OperationConfig extends BaseDTO {

    private String name;
    private String className;
    private String bundle;
    /**
     * LinkedHashSet keeps insertion order and drops duplicates: targets iterate in the order they
     * were added, and an equal target added twice appears once, with equality as defined by
     * Target.
     */
    private LinkedHashSet<OperationTarget> targets = new LinkedHashSet<>();
    private LinkedHashSet<String> parameters = new LinkedHashSet<>();

    /**
     * Package-private lists of handler class names, resolved in list order; a repeated name
     * produces one handler per occurrence.
     */
    List<String> beforeActivate = new ArrayList<>();
    List<String> afterActivate = new ArrayList<>();

    public OperationConfig() {
    }

    public OperationConfig(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public <T> OperationConfig(String name, Class<T> objectClass) {
        this.name = name;
        this.className = objectClass.getCanonicalName();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public LinkedHashSet<OperationTarget> getTargets() {
        return targets;
    }

    public void setTargets(LinkedHashSet<OperationTarget> targets) {
        this.targets = targets;
    }

    public LinkedHashSet<String> getParameters() {
        return parameters;
    }

    public void setParameters(LinkedHashSet<String> parameters) {
        this.parameters = parameters;
    }

    public List<String> getBeforeActivate() {
        return beforeActivate;
    }

    public void setBeforeActivate(List<String> beforeActivate) {
        this.beforeActivate = beforeActivate;
    }

    public List<String> getAfterActivate() {
        return afterActivate;
    }

    public void setAfterActivate(List<String> afterActivate) {
        this.afterActivate = afterActivate;
    }

    @JsonIgnore
    @Transient
    public <H extends ProcessHandler> List<H> getBeforeActivateHandlers(ClassLoader... loaders) {
        List<H> handlers = new ArrayList<>();
        H handler;

        // The returned handlers follow the configured order, and a null from getBootstrapHandler
        // marks a failed load and is skipped.
        for (String handlerClassName : getBeforeActivate()) {
            handler = getBootstrapHandler(handlerClassName, loaders);
            if (handler != null) {
                handlers.add(handler);
            }
        }

        return handlers;
    }

    @JsonIgnore
    @Transient
    public <H extends ProcessHandler> List<H> getAfterActivateHandlers(ClassLoader... loaders) {
        List<H> handlers = new ArrayList<>();
        H handler;

        for (String handlerClassName : getAfterActivate()) {
            handler = getBootstrapHandler(handlerClassName, loaders);
            if (handler != null) {
                handlers.add(handler);
            }
        }

        return handlers;
    }

    @JsonIgnore
    @Transient
    private <H extends ProcessHandler> H getBootstrapHandler(String handlerClassName, ClassLoader... loaders) {
        H handler = null;
        try {
            try {
                // ArrayUtils.add returns a new array, so the caller's array is left untouched; the
                // engine class loader is placed after the caller's loaders.
                loaders = ArrayUtils.add(loaders, this.getClass().getClassLoader());
                handler = ProcessorFactory.getHandler(handlerClassName, loaders);
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(),
                        "Couldn't load bootstrap handler with bundle class loader. Going to try with engine class loader instead.", ex);

                // The fallback retries with the engine class loader alone; if that also throws,
                // the outer catch logs the class name and returns null.
                handler = ProcessorFactory.getHandler(handlerClassName,
                        this.getClass().getClassLoader());
            }

        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "ERROR on loading bootstrap handlers : ".concat(handlerClassName), e);

            return null;
        }

        return handler;

    }

    @JsonIgnore
    @Transient
    public Iterator<OperationTarget> iterator() {
        return targets.iterator();
    }

}
