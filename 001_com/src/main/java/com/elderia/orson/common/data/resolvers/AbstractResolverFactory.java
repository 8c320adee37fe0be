/*
 * Base for factories that keep a name-keyed map of resolver entries and hand out Resolver
 * instances by name, with or without parameters. Subclasses supply the no-argument init and both
 * lookups, while init(String) is the shared configuration loader.
 */
package com.elderia.orson.common.data.resolvers;

import java.io.IOException;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;

public abstract class AbstractResolverFactory {

    protected BeanMap<String> resolvers = new BeanMap<>();

    public abstract void init() throws IOException;

    public void init(String configName) throws IOException {
        // Merges the named config from the "common" section into the current map, so repeated
        // calls add or overwrite entries and never clear old ones.
        resolvers.putAll(ConfigurationManager.getInstance().getConfig("common", configName, BeanMap.class));
    }

    public BeanMap<String> getResolvers() {
        return resolvers;
    }

    public void setResolvers(BeanMap<String> resolvers) {
        this.resolvers = resolvers;
    }

    public abstract <T, R extends Resolver<T>> R getResolver(String name) throws Exception;

    public abstract <T, R extends Resolver<T>> R getResolver(String name, DynaMap params) throws Exception;

}
