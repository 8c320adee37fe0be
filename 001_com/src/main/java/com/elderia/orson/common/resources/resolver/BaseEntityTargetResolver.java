package com.elderia.orson.common.resources.resolver;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.resources.dto.EntityMetadata;

import java.util.Iterator;
import java.util.List;

/**
 * Class to resolve the target for the entity.
 *
 * @param <E>  class type that extends Entity.
 */
public class BaseEntityTargetResolver<E extends Entity> implements EntityTargetResolver<E>
{
    /**
     * Must be set before a target is resolved from configuration; otherwise resolveTarget()
     * reports the null access as a ResolverException.
     */
    protected EntityMetadata entityMetadata;

    /**
     * Set the metadata information for the entity target.
     * @param entityMetadata EntityMetadata object.
     */
    @Override
    public void setEntityMetadata(EntityMetadata entityMetadata)
    {
        this.entityMetadata = entityMetadata;
    }

    /**
     * Get the metadata information for the entity target.
     * @return Entity metadata.
     */
    @Override
    public EntityMetadata getEntityMetadata()
    {
        return this.entityMetadata;
    }

    /**
     * Resolve the target for the entity using the metadata object information.
     * @param metadataObject Metadata<E> object.
     * @return String with the target name.
     */
    @Override
    public String resolveTarget(Metadata<E> metadataObject) throws ResolverException
    {
        try
        {
            // A collection name on the metadata object takes precedence over the configured
            // target.
            if (metadataObject.hasCollectionName())
            {
                return metadataObject.getCollectionName();
            }
            else
            {
                return this.resolveTarget();
            }
        }
        catch (Exception ex)
        {
            // Uses a fixed phrase when the entity class is null, so the error message can still be
            // built.
            String message = metadataObject.getEntityClass() != null ? metadataObject.getEntityClass().getCanonicalName() : "the metadata.";
            throw new ResolverException("Error while resolving target for " + message, ex);
        }
    }

    /**
     * Resolve the target for the entities using the metadata object information.
     * @param entities List of E entities.
     * @param metadataObject Metadata<E> object.
     * @return String with the target name.
     */
    @Override
    public String resolveTarget(List<E> entities, Metadata<E> metadataObject) throws ResolverException
    {
        // The entities do not affect the target here; subclasses can override this to route by
        // them.
        return resolveTarget(metadataObject);
    }

    /**
     * Resolve the target for the entities using the metadata object information.
     * @param metadataObject Metadata<E> object.
     * @param ids List of ids.
     * @return String with the target name.
     */
    @Override
    public String resolveTarget(Metadata<E> metadataObject, List<String> ids) throws ResolverException
    {
        // The ids do not affect the target here; subclasses can override this to route by them.
        return resolveTarget(metadataObject);
    }

    /**
     * Resolve the target for the entities using the metadata object and the DataTransport object information.
     * @param params DataTransport object with query optional parameters.
     * @param metadataObject Metadata<E> object.
     * @return String with the target name.
     */
    @Override
    public String resolveTarget(Metadata<E> metadataObject, DataTransport params) throws ResolverException
    {
        try
        {
            return resolveTarget(metadataObject);
        }
        catch (Exception ex)
        {
            // Each parameter is appended as <key,value> in key iteration order. For example, keys
            // a=1 and b=2 give " With params: <a,1>,<b,2>."
            StringBuilder message = new StringBuilder(metadataObject.getEntityClass() != null ? metadataObject.getEntityClass().getCanonicalName() : "the metadata.");
            if (params.size() > 0)
            {
                message.append(" With params: ");
                for (Iterator<String> it = params.getKeys().iterator(); it.hasNext(); )
                {
                    String key = it.next();
                    message.append("<").append(key).append(",").append(params.getDataCarrier(key).getValue()).append(">,");
                }

                // Replace the trailing comma with a period.
                message.replace(message.length() - 1, message.length(), ".");
            }
            throw new ResolverException("Error while resolving target for " + message.toString(), ex);
        }
    }

    /**
     * Resolve the target for the entities using the DataTransport object information.
     * @param params DataTransport object with query optional parameters.
     * @return String with the target name.
     */
    @Override
    public String resolveTarget(DataTransport params) throws ResolverException
    {
        try
        {
            return this.resolveTarget();
        }
        catch (Exception ex)
        {
            // Starts empty, so with no params the message ends right after "target ".
            StringBuilder message = new StringBuilder("");
            if (params.size() > 0)
            {
                message.append("with params: ");
                for (Iterator<String> it = params.getKeys().iterator(); it.hasNext(); )
                {
                    String key = it.next();
                    message.append("<").append(key).append(",").append(params.getDataCarrier(key).getValue()).append(">,");
                }
                // Replace the trailing comma with a period.
                message.replace(message.length() - 1, message.length(), ".");
            }
            throw new ResolverException("Error while resolving target " + message.toString(), ex);
        }
    }

    /**
     * Resolve the target for the entities.
     * @return String with the target name.
     */
    @Override
    public String resolveTarget() throws ResolverException
    {
        // Returns null, not an exception, when the entity metadata has no target set.
        try
        {
            return this.entityMetadata.getTarget();
        }
        catch (Exception ex)
        {
            throw new ResolverException("Error while resolving target.", ex);
        }
    }
}
