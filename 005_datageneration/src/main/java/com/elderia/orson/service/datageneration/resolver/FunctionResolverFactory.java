/*
 * Singleton registry that maps function names to resolver class names, loaded by the inherited
 * init under the FunctionResolvers name. Each lookup checks the name in the resolvers map, loads
 * the class with this class's loader and obtains an object of it through ClassLoadUtil.
 * Unregistered names throw ObjectNotFoundException. getFunctionResolver also sets the Functions
 * constant on the result, and the overloads add params or currentValue and parameter.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.enums.Functions;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.resolvers.AbstractResolverFactory;
import com.elderia.orson.common.data.resolvers.Resolver;

import java.io.IOException;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class FunctionResolverFactory extends AbstractResolverFactory {

    /**
     * Built eagerly in the static initializer, so a failed load surfaces as
     * ExceptionInInitializerError on first use of the class.
     */
    private static final FunctionResolverFactory instance = new FunctionResolverFactory();

    private FunctionResolverFactory(){
        try {
            init();
        } catch (IOException e) {
            // An IOException is printed and rethrown, so construction fails rather than leaving
            // the registry empty.
            e.printStackTrace();
            throw new IllegalStateException("Unable to load FunctionResolvers configuration", e);
        }
    }

    public void init() throws IOException {
        init("FunctionResolvers");
    }

    public static FunctionResolverFactory getInstance() {
        return instance;
    }

    public <T, R extends  Resolver<T>> R getResolver(String functionName) throws Exception {
        R resolver = null;

        if(resolvers.containsKey(functionName)) {
            Class<R> resolverClass = ClassLoadUtil.getClassType(resolvers.get(functionName), this.getClass().getClassLoader());
            resolver = ClassLoadUtil.getObject(resolverClass);

        } else {
            throw new ObjectNotFoundException("Function / Resolver not found");
        }

        return resolver;
    }

    public <T, R extends Resolver<T>> R getResolver(String functionName, DynaMap params) throws Exception {
        R resolver = this.getResolver(functionName);
        resolver.setParams(params);

        return resolver;
    }

    public <T, F extends FunctionResolver<T>> F getFunctionResolver(String functionName) throws Exception {
        F resolver = null;

        if(resolvers.containsKey(functionName)) {
            // Converting the name first means a registered key that is no Functions constant
            // throws IllegalArgumentException before any class is loaded.
            Functions function = Functions.valueOf(functionName);

            Class<F> resolverClass = ClassLoadUtil.getClassType(resolvers.get(functionName), this.getClass().getClassLoader());
            resolver =  ClassLoadUtil.getObject(resolverClass);

            // Replaces the ASSIGN set by the no-argument FunctionResolver constructor, so
            // resolve() dispatches on the requested function.
            resolver.setFunction(function);
        } else {
            // Unlike getResolver, the message carries the missing name.
            throw new ObjectNotFoundException("Function / Resolver not found ".concat(functionName));
        }

        return resolver;
    }

    public <C, T, F extends FunctionResolver<T>> F getFunctionResolver(String functionName, T currentValue, C parameter) throws Exception {
        F resolver = this.getFunctionResolver(functionName);
        resolver.setCurrentValue(currentValue);
        resolver.setParameter(parameter);

        return resolver;
    }
}
