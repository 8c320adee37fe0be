package com.elderia.orson.common.resources.resolver;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.resources.ResourceFactory;
import com.elderia.orson.common.resources.dto.EntityMetadata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Entity target resolvers provider.
 */
public class ResolverProvider
{
    /**
     * Keyed by entity name: a resolver holds its entity's metadata, so entities sharing a resolver
     * class each get their own instance and concurrent tasks of different entities keep their
     * targets.
     */
    private Map<String, EntityTargetResolver> cache = new ConcurrentHashMap<>();
    private Descriptor<EntityMetadata> descriptor;

    public ResolverProvider(Descriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    /**
     * Get the resolver for the entity given.
     * @param entityClass Class object entity.
     * @param <E> Entity implementation class.
     * @return instance of EntityTargetResolver.
     */
    public <E extends Entity> EntityTargetResolver getResolver(Class<E> entityClass) throws ResourceNotFoundException
    {
        // Looks up by simple class name, so entity classes with the same simple name in different
        // packages map to the same configuration entry.
        return getResolver(entityClass.getSimpleName());
    }

    /**
     * Get the resolver for the entity given.
     * @param entityName entity name.
     * @param <E> Entity implementation class.
     * @return instance of EntityTargetResolver.
     */
    public <E extends Entity> EntityTargetResolver<E> getResolver(String entityName) throws ResourceNotFoundException
    {
        try
        {
            // Get the entity metadata.
            EntityMetadata entityMetaData = this.descriptor.getConfigFromPath(entityName, EntityMetadata.class);

            // Get the resolver from the cache if exists.
            String resolverClassName = entityMetaData.getResolverClass();
            EntityTargetResolver<E> resolver = this.cache.get(entityName);
            if (resolver == null)
            {
                // Get the bundle of the resolver class.
                String bundleName = null;
                try
                {
                    // A missing bundle attribute is expected; the exception is only logged, and
                    // the factory's own class loader is used instead.
                    bundleName = this.descriptor.getString("bundle");
                }
                catch (Exception ex)
                {
                    InternalLogger.log(this.getClass(), "No bundle attribute set, will use the ResourceFactory ClassLoader.");
                }

                // Create the resolver using the factory.
                if (bundleName != null)
                {
                    resolver = ResourceFactory.createResolver(resolverClassName, bundleName);
                }
                else
                {
                    resolver = ResourceFactory.createResolver(resolverClassName);
                }

                // Cached only after creation succeeds, so a failed creation is retried on the next
                // call.
                this.cache.put(entityName, resolver);
            }

            // Set the metadata and return the resolver.
            resolver.setEntityMetadata(entityMetaData);
            return resolver;
        }
        catch (Exception ex)
        {
            // Any failure, including a missing entity entry or a failed resolver creation, is
            // logged and rethrown as ResourceNotFoundException.
            InternalLogger.log(this.getClass(), "Error while getting the base resolver.", ex);
            throw new ResourceNotFoundException("Error while getting the base resolver.", ex);
        }
    }
}
