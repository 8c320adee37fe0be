/*
 * Contract for objects that compute a value of type T from a mutable map of named parameters.
 */
package com.elderia.orson.common.data.resolvers;

import org.selnotia.baseutils.dto.DynaMap;

public interface Resolver<T> {

    DynaMap getParams();

    void setParams(DynaMap params);

    <C> C getParam(String name, Class<C> paramClass);

    <C> void setParam(String name, C param);

    T resolve() throws Exception;

}
