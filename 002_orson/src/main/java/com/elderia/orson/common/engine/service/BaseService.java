/*
 * Base for configured services: init builds the service from its configuration once, then
 * activates each registered operation once. ServiceBuilder fills name, version, config and the
 * operations map directly through the protected fields and the package-private status setters, and
 * both flags only ever move from false to true. When ServiceBuilder.build(bundle, name, loader)
 * has already built the service, init skips the build and only sets the entity class on each
 * operation and activates it.
 */
package com.elderia.orson.common.engine.service;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.engine.dto.ServiceConfig;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * @Description Base service object class to be used by all services, it
 *              provides basic functionality
 */
public class BaseService<S> implements Service<S>, DataKeys {

    protected String name;

    protected String version;

    protected ServiceConfig config;

    protected Class<S> entityClass;

    /**
     * Operations keyed by the name given in the service configuration; filled by putOperation,
     * then read and activated by init.
     */
    protected Map<String, BaseOperation> operations = new HashMap<>();

    protected TaskOperations operationFacade = new TaskOperations();

    protected boolean initialized = false;

    protected boolean activated = false;

    @PostConstruct
    public void init() {

        // A build failure is only logged, which leaves initialized false, so a later init call
        // tries the build again.
        if (!isInitialized()) {

            try {
                ServiceBuilder builder = ServiceBuilderFactory
                        .getServiceBuilder();

                builder.build(this);

                this.setInitialized();

            } catch (Exception e) {

                InternalLogger.log(this.getClass(),
                        "Could not load configuration for "
                                + this.getClass().getSimpleName(), e);
            }
        }

        // With no operations, activated stays false; otherwise it is set after the loop even when
        // some operations failed to activate, so those are not retried.
        if (!isActivated() && !operations.isEmpty()) {

            for (Map.Entry<String, BaseOperation> entry : operations
                    .entrySet()) {
                try {

                    // Replaces any entity class set earlier, for example by
                    // BaseEntityService.putOperation, with this service's current one before
                    // activation; a failure here or in activate skips only this operation.
                    putEntityClass(entry.getValue());

                    entry.getValue().activate();

                } catch (Exception e) {

                    String message = new StringBuilder(
                            "ERROR activating listener for ").append("Operation : ")
                            .append(entry.getKey()).append(
                                    "for EntityService : ").append(name)
                            .toString();

                    InternalLogger.log(this.getClass(), message, e);
                }

            }

            this.setActivated();

        }

    }

    protected <O extends BaseOperation> void putEntityClass(
            O baseOperation) {

        baseOperation.setEntityClass(this.getEntityClass());
    }

    // Getters
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public Class<S> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<S> entityClass) {
        this.entityClass = entityClass;
    }

    public Map<String, BaseOperation> getOperations() {
        return operations;
    }

    public <OP extends BaseOperation> void putOperation(
            String operationName, OP operation) {
        operations.put(operationName, operation);
    }

    public TaskOperations getoperationFacade() {
        return operationFacade;
    }

    // Status
    @Override
    public boolean isInitialized() {
        return initialized;
    }

    void setInitialized() {
        this.initialized = true;
    }

    @Override
    public boolean isActivated() {
        return activated;
    }

    void setActivated() {
        this.activated = true;

    }

}
