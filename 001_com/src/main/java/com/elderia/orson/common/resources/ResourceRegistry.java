package com.elderia.orson.common.resources;

import com.elderia.orson.common.resources.provider.ResourceProvider;

import org.selnotia.baseutils.common.BaseRegistry;

/**
 * This class is used to register Resource Providers that will be used to allocate resources at the runtime
 * level. Every registered Resource Provider will be loaded as a singleton.
 */
public class ResourceRegistry extends BaseRegistry<ResourceProvider> {

    /**
     * Created eagerly when the class loads. All callers share this one instance.
     */
    private static final ResourceRegistry instance = new ResourceRegistry();

    private ResourceRegistry(){}

    public static ResourceRegistry getInstance(){
        return instance;
    }

    /**
     * Returns null when nothing is registered under the name. ResourceManager takes that as the
     * cue to create a provider.
     */
    public ResourceProvider getResourceProvider(String resourceName){
        return get(resourceName);
    }
}
