/*
 * Singleton that maps SourceType names to OperandResolver class names read from the common
 * OperandResolver configuration. getResolver looks up the enum constant's name, loads the class
 * with this class's loader and returns an object of it from ClassLoadUtil, or throws
 * ObjectNotFoundException for an unregistered type. The overload also sets params on the resolver.
 */
package com.elderia.orson.service.datageneration.resolver;

import com.elderia.orson.common.data.enums.SourceType;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.resolvers.OperandResolver;

import java.io.IOException;
import java.util.Map;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class OperandResolverFactory {

    /**
     * Being an instance field, it is initialised before the constructor body runs init(), so
     * init() never finds it null.
     */
    protected BeanMap<String> resolvers = new BeanMap<>();

    /**
     * Eager singleton. A loading IOException is printed and rethrown, so construction fails
     * rather than leaving the registry empty.
     */
    private static final OperandResolverFactory instance = new OperandResolverFactory();

    private OperandResolverFactory(){
        try {
            init();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Unable to load OperandResolver configuration", e);
        }
    }

    public static OperandResolverFactory getInstance() {
        return instance;
    }

    public void init() throws IOException {
        // putAll keeps entries whose keys are absent from the loaded configuration, so calling
        // init again only adds or overwrites.
        resolvers.putAll((Map) ConfigurationManager.getInstance().getConfig("common", "OperandResolver", BeanMap.class));
    }

    public <T, V> OperandResolver<T, V> getResolver(SourceType sourceType) throws Exception {
        OperandResolver<T, V> resolver = null;

        if(resolvers.containsKey(sourceType.name())) {
            Class<OperandResolver<T, V>> resolverClass = ClassLoadUtil.getClassType(resolvers.get(sourceType.name()), this.getClass().getClassLoader());

            resolver = ClassLoadUtil.getObject(resolverClass);
        } else {
            throw new ObjectNotFoundException("Function / Resolver not found");
        }

        return resolver;
    }

    public <T, V> OperandResolver<T, V> getResolver(SourceType sourceType, DynaMap params) throws Exception {
        OperandResolver<T, V> resolver = this.getResolver(sourceType);
        resolver.setParams(params);

        return resolver;
    }
}
