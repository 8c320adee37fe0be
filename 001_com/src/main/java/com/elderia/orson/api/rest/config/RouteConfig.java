/*
 * Holds one REST route's settings: HTTP method, base path, URI, request definition, target, and
 * the class names of the transformer, validator, binder and permission checker the route uses.
 * Those four class names start with defaults, and a route's configuration can override them. The
 * class name kept in BaseRoutingConfiguration names the route class, which getRouteClass loads and
 * getRoute instantiates through ClassLoadUtil.
 */
package com.elderia.orson.api.rest.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.api.rest.routing.RouteBase;
import com.elderia.orson.api.rest.routing.XRoute;
import com.elderia.orson.common.data.entities.Entity;

import java.beans.Transient;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.xchangegateway.space.listener.Target;

public class RouteConfig extends BaseRoutingConfiguration {
    private String method;
    private String basePath;
    private String uri;
    private RequestDefinition requestDef;
    /**
     * Starts as an empty Target, so getTarget returns null only after setTarget has been given
     * null.
     */
    private Target target = new Target();
    /**
     * These are fully qualified class names kept as strings; a route that leaves one unset uses
     * the default shown here.
     */
    private String transformer = "com.elderia.orson.api.rest.transformer.NoTransformer";
    private String validator = "com.elderia.orson.api.rest.validator.APIEntityValidator";
    private String binder="com.elderia.orson.api.rest.binder.APIEntityRequestBinder";
    private String permissionChecker = "com.elderia.orson.api.rest.permission.APIPermissionsChecker";

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public RequestDefinition getRequestDef() {
        return requestDef;
    }

    public void setRequestDef(RequestDefinition requestDefinition) {
        this.requestDef = requestDefinition;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getTransformer() {
        return transformer;
    }

    public void setTransformer(String transformer) {
        this.transformer = transformer;
    }

    public String getValidator() {
        return validator;
    }

    public void setValidator(String validator) {
        this.validator = validator;
    }

    public String getBinder() {
        return binder;
    }

    public void setBinder(String binder) {
        this.binder = binder;
    }

    public String getPermissionChecker() {
        return permissionChecker;
    }

    public void setPermissionChecker(String permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    /**
     * JsonIgnore and Transient keep this derived accessor out of JSON and bean serialization. A
     * class name that cannot be loaded prints the stack trace and returns null, so callers have to
     * check for null.
     */
    @JsonIgnore
    @Transient
    public <E extends Entity> Class<XRoute<E>> getRouteClass() {
        Class<XRoute<E>> routeClass = null;
        try {
            routeClass = ClassLoadUtil.getClassType(getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return routeClass;
    }

    /**
     * Stores the binary name, which the class loader can load, including for a nested class. A null
     * argument throws NullPointerException.
     */
    @JsonIgnore
    @Transient
    public void setRouteClass(Class<XRoute> routeClass) {
        setClassName(routeClass.getName());
    }

    /**
     * Unlike getRouteClass, a failure to find or instantiate the class is thrown to the caller
     * instead of yielding null.
     */
    @JsonIgnore
    @Transient
    public <T> RouteBase<T> getRoute() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        return ClassLoadUtil.getObject(getClassName());
    }
}
