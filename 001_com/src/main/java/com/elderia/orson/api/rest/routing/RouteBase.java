/*
 * Extends the Spark Route contract with setters for route configuration and root entity class, a
 * URI getter, and header writing from metadata. The validator, request binder and
 * permissions-checker setters default to no-ops, so an implementation overrides only the ones it
 * uses.
 */
package com.elderia.orson.api.rest.routing;

import com.elderia.orson.api.rest.binder.APIEntityRequestBinder;
import com.elderia.orson.api.rest.config.RouteConfig;
import com.elderia.orson.api.rest.permission.APIPermissionsChecker;
import com.elderia.orson.api.rest.validator.APIEntityValidator;
import com.elderia.orson.common.data.dto.Metadata;

import spark.Response;
import spark.Route;

public interface RouteBase<T> extends Route {

    void setConfig(RouteConfig routeConfig);

    void setRootEntityClass(Class<?> rootEntityClass);

    String getURI();

    <M extends Metadata> void putHeaders(Response response, M metadata);

    default void setAPIEntityValidator(APIEntityValidator validator) {}

    default void setAPIEntityRequestBinder(APIEntityRequestBinder binder){}

    default void setAPIPermissionsChecker(APIPermissionsChecker checker){}

}
