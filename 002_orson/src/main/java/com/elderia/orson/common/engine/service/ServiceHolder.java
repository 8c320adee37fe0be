/*
 * Record of one registered service: its name, version, instance, class and bundle, as stored by
 * ServiceRegistry.
 */
package com.elderia.orson.common.engine.service;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class ServiceHolder<O, S extends BaseService<O>>
        extends BaseDTO {

    private String name;

    private String version;

    private S service;

    private Class<S> serviceClass;

    /**
     * Name of the configuration bundle the service was loaded from, as passed by
     * ServiceLoader.loadService.
     */
    private String bundle;

    /**
     * The no-argument constructor leaves every field null, to be filled through the setters.
     */
    public ServiceHolder() {
        super();
    }

    /**
     * Used by ServiceRegistry.registerService; the service class is derived from the instance with
     * ClassLoadUtil.getClassType rather than passed in.
     */
    public ServiceHolder(String name, String version, S entityService,
            String bundle) {
        super();
        this.name = name;
        this.version = version;
        this.service = entityService;
        this.bundle = bundle;

        serviceClass = ClassLoadUtil.getClassType(entityService);
    }

    /**
     * Takes the service class as given, without checking it against the instance.
     */
    @SuppressWarnings("unchecked")
    public ServiceHolder(String name, String version, S entityService,
            Class<S> serviceClass, String bundle) {
        super();
        this.name = name;
        this.version = version;
        this.service = entityService;
        this.serviceClass = serviceClass;
        this.bundle = bundle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public S getService() {
        return service;
    }

    public void setService(S service) {
        this.service = service;
    }

    public Class<S> getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(Class<S> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

}
