/*
 * Creates service instances from configuration and fills them with operations. The build overloads
 * narrow down to build(bundle, name, loader), which reads the ServiceConfig, records the bundle on
 * it, instantiates the configured class with the given loader, and then calls build(service). That
 * method copies name and version and creates one operation for each configured entry. Each
 * operation is added through the service's putOperation, so an override such as
 * BaseEntityService's runs at that point.
 */
package com.elderia.orson.common.engine.service;

import com.elderia.orson.common.engine.dto.OperationConfig;
import com.elderia.orson.common.engine.dto.ServiceConfig;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.engine.osgi.ServiceActivator;
import com.elderia.orson.common.transport.task.Task;

import java.util.Map;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * @Description Builds an Entity Service fully defining operations from its
 *              configuration.
 */
public class ServiceBuilder<S extends BaseService<O>, O> {

    private ConfigurationManager configurationManager;

    ServiceBuilder(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public S build(String serviceName, Class<ServiceActivator> activatorClass)
            throws Exception {

        // Uses the activator class's loader, then the default services bundle.
        return build(serviceName, activatorClass.getClassLoader());
    }

    public S build(String serviceName, ClassLoader loader)
            throws Exception {

        return build("services", serviceName, loader);
    }

    @SuppressWarnings("unchecked")
    public S build(String bundleName, String serviceName, ClassLoader loader)
            throws Exception {

        // Any exception from reading the config or loading the class goes to the caller.
        ServiceConfig serviceConfig = ConfigurationManager.getInstance()
                .getConfig(bundleName, serviceName, ServiceConfig.class);
        serviceConfig.putBundle(bundleName);

        S service = (S) ClassLoadUtil
                .getObject(serviceConfig.getClassName(), loader);
        service.config = serviceConfig;

        build(service);

        // Marked initialized here, so the BaseService.init call that ServiceLoader makes
        // afterwards skips rebuilding and only activates operations.
        service.setInitialized();

        return service;
    }

    public void build(S service) throws Exception {

        ServiceConfig config = service.getConfig();

        // A service with no config, such as one reaching build through BaseService.init, is looked
        // up in the service group under its simple class name; a class OrderService would use the
        // key OrderService.
        if (service.getConfig() == null) {
            config = configurationManager.getConfig("service",
                    service.getClass().getSimpleName(), ServiceConfig.class);
        }

        service.name = config.getName();
        service.version = config.getVersion();

        Map<String, OperationConfig> opConfigs = config.getOperations();

        for (String key : opConfigs.keySet()) {

            // A failing operation is logged and skipped, so the service still gets every operation
            // that did build.
            try {
                OperationConfig opConfig = opConfigs.get(key);

                service.putOperation(key, createOperation(service, opConfig));
            } catch (Exception e) {

                String message = new StringBuilder("ERROR loading the ")
                        .append("Operation : ").append(key)
                        .append("for EntityService : ").append(service.name)
                        .toString();

                InternalLogger.log(this.getClass(), message, e);
            }

        }

    }

    /**
     * The service's class loader lets the lookup reach operation classes visible only from the
     * service's side. An exception from that fallback lookup goes up to build, which logs it and
     * skips the entry.
     */
    @SuppressWarnings("unchecked")
    private <T extends Task<O>> BaseOperation<O> createOperation(S service,
            OperationConfig opConfig) throws Exception {

        BaseOperation<O> operation = null;

        // First tries the builder's own class loader, then the service's
        try {

            operation = (BaseOperation<O>) ClassLoadUtil.getObject(
                    opConfig.getClassName(), this.getClass().getClassLoader());

            if (operation == null) {

                operation = (BaseOperation<O>) ClassLoadUtil.getObject(
                        opConfig.getClassName(),
                        service.getClass().getClassLoader());
            }
        } catch (Exception e) {

            InternalLogger.log(this.getClass(), opConfig.getClassName()
                    + " class not found locally, it will now attempt finding it using the caller ClassLoader.");

            operation = (BaseOperation<O>) ClassLoadUtil.getObject(
                    opConfig.getClassName(),
                    service.getClass().getClassLoader());

        }

        // The operation config is attached before the operation is returned and stored in the
        // service.
        operation.setConfig(opConfig);

        return operation;

    }
}
