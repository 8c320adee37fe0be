package com.elderia.orson.common.resources;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.resources.provider.ResourceProvider;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.dto.DataMap;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Singleton that maps an entity's simple class name to a resource name through the
 * "EntityResourceMap" configuration. It keeps one provider per resource name in ResourceRegistry.
 */
public final class ResourceManager implements DataKeys {

    /** Instance of the Resource Manager */
    private static ResourceManager instance = new ResourceManager();

    private ResourceManager(){}

    public static ResourceManager getInstance(){
        return instance;
    }

    /**
     * Returns a Resource for accessing the entity using the EntityResourceMap.
     *
     * @param entityClass Class of the Entity
     * @param <E>         Type of the Entity
     * @return Instance of the Resource required
     * @throws ResourceNotFoundException
     */
    public <E extends Entity> Resource<E> getResource(Class<E> entityClass) throws ResourceNotFoundException {
        // Only the simple name is used. Two entity classes with the same simple name in different
        // packages share one map entry.
        return getResource(entityClass.getSimpleName());
    }

    /**
     * Returns a Resource for accessing the entity using the EntityResourceMap.
     *
     * @param entityClassSimpleName Simple name of the Entity class
     * @param <E>         Type of the Entity
     * @return Instance of the Resource required
     * @throws ResourceNotFoundException
     */
    public <E extends Entity> Resource<E> getResource(String entityClassSimpleName) throws ResourceNotFoundException {
        // Get the Reference Map to find the resource mapped for the entity
        Descriptor entityResourceDescriptor;
        // The map is read from ConfigurationManager on every call and is not cached here.
        try{
            entityResourceDescriptor = ConfigurationManager.getInstance()
                    .getConfig("resources", "EntityResourceMap");
        } catch (Exception e){
            throw new ResourceNotFoundException("Could not get the EntityResourceMap.", e);
        }

        String resourceName = entityResourceDescriptor.optString(entityClassSimpleName);

        // An empty string is treated the same as an absent entry.
        if(resourceName == null || resourceName.equals("")){
            throw new ResourceNotFoundException(entityClassSimpleName + " is not present in the EntityResourceMap.");
        }

        // Every entity mapped to the same resource name reuses this one cached provider.
        ResourceProvider provider = ResourceRegistry.getInstance().getResourceProvider(resourceName);

        if(provider == null){
            try {
                provider = ResourceFactory.createResourceProvider(resourceName);
            }catch (Exception ex){
                InternalLogger.log(getClass(), "Could not create resource provider for " + resourceName + ": " + ex.getMessage(), ex);
                throw new ResourceNotFoundException("Could not create resource provider for " + resourceName + ": " + ex.getMessage(), ex);
            }
            // Registration happens only after creation has succeeded. A failed creation leaves the
            // registry unchanged, so a later call tries again.
            ResourceRegistry.getInstance().register(resourceName, provider);
        }

        // The cast is unchecked. A mismatch between E and the adapter's entity type shows up only
        // when entities are used.
        return (Resource<E>) provider.getResourceAdapter();
    }

    /**
     * Returns a Resource for accessing the entity using the EntityResourceMap.
     *
     * @param entityClass Class of the Entity
     * @param options     ResourceMap containing options to be processed
     * @param <E>         Type of the Entity
     * @return Instance of the Resource required
     * @throws ResourceNotFoundException
     */
    public <E extends Entity> Resource<E> getResource(Class<E> entityClass, DataMap options) throws ResourceNotFoundException {
        // Options take effect only if no provider exists yet for the mapped resource.
        return getResource(entityClass.getSimpleName(), options);
    }

    /**
     * Returns a Resource for accessing the entity using the EntityResourceMap.
     *
     * @param entityClassSimpleName Simple name of the Entity class
     * @param options               ResourceMap containing options to be processed
     * @param <E>                   Type of the Entity
     * @return Instance of the Resource required
     * @throws ResourceNotFoundException
     */
    public <E extends Entity> Resource<E> getResource(String entityClassSimpleName, DataMap options) throws ResourceNotFoundException {
        // Get the Reference Map to find the resource mapped for the entity
        Descriptor entityResourceDescriptor;
        try{
            entityResourceDescriptor = ConfigurationManager.getInstance()
                    .getConfig("resources", "EntityResourceMap");
        } catch (Exception e){
            throw new ResourceNotFoundException("Could not get the EntityResourceMap.", e);
        }

        String resourceName = entityResourceDescriptor.optString(entityClassSimpleName);

        // An empty string is treated the same as an absent entry.
        if(resourceName == null || resourceName.equals("")){
            throw new ResourceNotFoundException(entityClassSimpleName + " is not present in the EntityResourceMap.");
        }

        ResourceProvider provider = ResourceRegistry.getInstance().getResourceProvider(resourceName);

        // Options reach a provider only when it is first created here. A cached provider keeps the
        // options of the call that created it, and later options are ignored.
        if(provider == null){
            try {
                provider = ResourceFactory.createResourceProvider(resourceName, options);
            }catch (Exception ex){
                InternalLogger.log(getClass(), "Could not create resource provider for " + resourceName + ": " + ex.getMessage(), ex);
                throw new ResourceNotFoundException("Could not create resource provider for " + resourceName + ": " + ex.getMessage(), ex);
            }
            provider.setOptions(options);
            ResourceRegistry.getInstance().register(resourceName, provider);
        }

        return (Resource<E>) provider.getResourceAdapter();
    }
}
