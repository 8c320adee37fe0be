package com.elderia.orson.api.rest.config;

import org.selnotia.baseutils.dto.Definition;

/**
 * Settings shared by a router and its routes: besides name, path and class name, the gateway
 * and version the URIs start with, and whether the URI is secured (by basic auth or by the
 * server's auth client).
 */
public class BaseRoutingConfiguration extends Definition {
    private String version;
    private String gateway;
    private boolean secured = false;
    private boolean basicAuth = false;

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

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    public boolean isBasicAuth() {
        return basicAuth;
    }

    public void setBasicAuth(boolean basicAuth) {
        this.basicAuth = basicAuth;
    }
}
