/*
 * Gives every resolver a mutable parameter map with typed access, leaving subclasses to implement
 * only resolve.
 */
package com.elderia.orson.common.data.resolvers;

import org.selnotia.baseutils.dto.DynaMap;

public abstract class BaseResolver<T> implements Resolver<T> {

    protected DynaMap params = new DynaMap();


    @Override
    public DynaMap getParams() {
        return params;
    }

    @Override
    public void setParams(DynaMap params) {
        this.params = params;
    }

    @Override
    public <C> C getParam(String name, Class<C> paramClass) {
        // Checks the key first, so a missing name yields null without going through getObject's
        // conversion.
        return params.containsKey(name) ?
                params.getObject(name, paramClass) :
                null;
    }

    @Override
    public <C> void setParam(String name, C param) {
        params.put(name, param);
    }

}
