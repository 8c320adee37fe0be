/*
 * Common state for every operation: a name, an OperationConfig, a one-way activated flag and the
 * simple name of the handled object class. activate here only sets the flag. preActivate and
 * postActivate load bootstrap handlers from the config through the bundle's class loader and run
 * each one against this operation. The process hooks are empty so that subclasses override only
 * what they need.
 */
package com.elderia.orson.common.engine.operations;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.engine.dto.OperationConfig;
import com.elderia.orson.common.engine.handler.BootstrapHandler;

import java.beans.Transient;
import java.util.List;

import org.selnotia.baseutils.osgi.LoadingDelegateRegistry;
import org.selnotia.baseutils.util.InternalLogger;

public abstract class BaseOperation<T> implements Operation<T>, DataKeys {

    protected String name;
    protected OperationConfig config;
    /**
     * Only goes from false to true, through setActivated. Nothing here clears it.
     */
    private boolean activated = false;

    /**
     * Simple class name of the handled object, filled by setEntityClass; for example,
     * Customer.class gives "Customer".
     */
    private String objectClassName;

    public BaseOperation() {}

    public BaseOperation(String name) {
        this.name = name;
    }

    public BaseOperation(OperationConfig config) {
        this.config = config;
    }

    public BaseOperation(String name, OperationConfig config) {
        this.name = name;
        this.config = config;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OperationConfig getConfig() {
        return config;
    }

    public void setConfig(OperationConfig config) {
        this.config = config;
    }

    public String getObjectClassName() {
        return objectClassName;
    }

    public void setObjectClassName(String objectClassName) {
        this.objectClassName = objectClassName;
    }

    public boolean isActivated() {
        return activated;
    }

    protected void setActivated(){
        this.activated = true;
    }

    /**
     * A null class is ignored and leaves any earlier name in place. The annotations keep this
     * setter out of JSON binding and mark the property as transient for bean handling.
     */
    @JsonIgnore @Transient
    public void setEntityClass(Class entityClass) {
        if(entityClass != null) {
            setObjectClassName(entityClass.getSimpleName());
        }
    }

    /**
     * Unlike BaseEntityOperation, this default does not call preActivate or postActivate, so no
     * bootstrap handlers run.
     */
    public void activate() throws Exception{
        setActivated();
    }

    /**
     * Each handler gets this operation. A handler's exception is logged with its class name and
     * the loop goes on, so one failing handler never blocks activation.
     */
    @Override
    public void preActivate(){
        ClassLoader bundleLoader = LoadingDelegateRegistry.getInstance().get(getConfig().getBundle()).getLoader();
        List<BootstrapHandler> handlers =
                config.getBeforeActivateHandlers(bundleLoader, this.getClass().getClassLoader(), BaseEntityOperation.class.getClassLoader());

        for(BootstrapHandler handler : handlers){
            try {
                handler.handle(this);
            }
            catch (Exception ex){
                InternalLogger.log(this.getClass(), "ERROR while pre activating the bootstrap handler " + handler.getClass().getCanonicalName(), ex);
            }
        }
    }

    @Override
    public void postActivate(){
        ClassLoader bundleLoader = LoadingDelegateRegistry.getInstance().get(getConfig().getBundle()).getLoader();
        List<BootstrapHandler> handlers =
                config.getAfterActivateHandlers(bundleLoader, this.getClass().getClassLoader(), BaseEntityOperation.class.getClassLoader());

        for(BootstrapHandler handler : handlers){
            try {
                handler.handle(this);
            }
            catch (Exception ex){
                InternalLogger.log(this.getClass(), "ERROR while post activating the bootstrap handler " + handler.getClass().getCanonicalName(), ex);
            }
        }
    }

    /**
     * Empty defaults: without an override, a task goes to process with no pre or post work.
     */
    @Override
    public void preProcess(T object) throws Exception {

    }

    @Override
    public void postProcess(T object) throws Exception {

    }
}
