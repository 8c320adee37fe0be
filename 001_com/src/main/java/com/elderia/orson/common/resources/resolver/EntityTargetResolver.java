package com.elderia.orson.common.resources.resolver;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.resources.dto.EntityMetadata;

import java.util.List;

/**
 * Interface to resolve the target for the entity.
 *
 * @param <E>  class type that extends Entity.
 */
public interface EntityTargetResolver<E extends Entity>
{

    /**
     * Set the metadata information for the entity target.
     * @param entityMetadata EntityMetadata object.
     */
    void setEntityMetadata(EntityMetadata entityMetadata);

    /**
     * Get the metadata information for the entity target.
     * @return Entity metadata.
     */
    EntityMetadata getEntityMetadata();

    /**
     * Resolve the target for the entities using the metadata object information.
     * @param metadataObject Metadata<E> object.
     */
    String resolveTarget(Metadata<E> metadataObject) throws ResolverException;

    /**
     * Resolve the target for the entities using the metadata object information.
     * @param entities List of E entities.
     * @param metadataObject Metadata<E> object.
     */
    String resolveTarget(List<E> entities, Metadata<E> metadataObject) throws ResolverException;

    /**
     * Resolve the target for the entities using the metadata object information.
     * @param metadataObject Metadata<E> object.
     * @param ids List of ids.
     */
    String resolveTarget(Metadata<E> metadataObject, List<String> ids) throws ResolverException;

    /**
     * Resolve the target for the entities using the metadata object information.
     * @param metadataObject Metadata<E> object.
     * @param params DataTransport object with query optional parameters.
     */
    String resolveTarget(Metadata<E> metadataObject, DataTransport params) throws ResolverException;

    /**
     * Resolve the target for the entities using the metadata object information.
     * @param params DataTransport object with query optional parameters.
     */
    String resolveTarget(DataTransport params) throws ResolverException;

    /**
     * Resolve the target for the entities.
     */
    String resolveTarget() throws ResolverException;
}
