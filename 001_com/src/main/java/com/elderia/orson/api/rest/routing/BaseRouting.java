package com.elderia.orson.api.rest.routing;

/**
 * Common base of routers and routes: the name, path, version and gateway they are published
 * under, and the type they bind.
 *
 * @param <M> the type handled; not bound to Entity, since gates also bind String or SessionInfo
 */
public class BaseRouting<M> {

    private String name;
    private String path;
    private String version;
    private String gateway;
    private Class<M> entityClass;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public Class<M> getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class<M> entityClass) {
        this.entityClass = entityClass;
    }
}
