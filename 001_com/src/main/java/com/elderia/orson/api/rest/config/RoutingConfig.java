/*
 * Groups route configurations by HTTP verb for one router and names the router class through the
 * inherited class name. getRouter instantiates that class and hands it this configuration, so the
 * router reads its route lists from this same object.
 */
package com.elderia.orson.api.rest.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.api.rest.routing.BaseRouter;
import com.elderia.orson.api.rest.routing.Router;
import com.elderia.orson.common.data.entities.Entity;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;

public class RoutingConfig extends BaseRoutingConfiguration {
    /**
     * Each list is initialized, so a configuration that leaves out a verb yields an empty list
     * rather than null; the setters replace the whole list.
     */
    private List<RouteConfig> restGET = new ArrayList<>();
    private List<RouteConfig> restPOST = new ArrayList<>();
    private List<RouteConfig> restPUT = new ArrayList<>();
    private List<RouteConfig> restPATCH = new ArrayList<>();
    private List<RouteConfig> restDELETE = new ArrayList<>();

    public List<RouteConfig> getRestGET() {
        return restGET;
    }

    public void setRestGET(List<RouteConfig> restGET) {
        this.restGET = restGET;
    }

    public List<RouteConfig> getRestPOST() {
        return restPOST;
    }

    public void setRestPOST(List<RouteConfig> restPOST) {
        this.restPOST = restPOST;
    }

    public List<RouteConfig> getRestPUT() {
        return restPUT;
    }

    public void setRestPUT(List<RouteConfig> restPUT) {
        this.restPUT = restPUT;
    }

    public List<RouteConfig> getRestPATCH() {
        return restPATCH;
    }

    public void setRestPATCH(List<RouteConfig> restPATCH) {
        this.restPATCH = restPATCH;
    }

    public List<RouteConfig> getRestDELETE() {
        return restDELETE;
    }

    public void setRestDELETE(List<RouteConfig> restDELETE) {
        this.restDELETE = restDELETE;
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> Class<Router<E>> getRouterClass() {
        Class<Router<E>> routeClass = null;
        try {
            // A missing class prints the stack trace and yields null instead of throwing.
            routeClass = ClassLoadUtil.getClassType(getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return routeClass;
    }

    @JsonIgnore
    @Transient
    public void setRouterClass(Class<Router> routeClass) {
        // Stores the canonical name of the given class; a null argument throws
        // NullPointerException.
        setClassName(routeClass.getCanonicalName());
    }

    @JsonIgnore
    @Transient
    public <E extends Entity> Router<E> getRouter() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        // The named class has to be a BaseRouter, because setConfig is called on it. setConfig
        // runs before the router is returned, so callers receive it already linked to this
        // configuration.
        BaseRouter<E> router = ClassLoadUtil.getObject(getClassName());
        router.setConfig(this);
        return router;
    }
}
