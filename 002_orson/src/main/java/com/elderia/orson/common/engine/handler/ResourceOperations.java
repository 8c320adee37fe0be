package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * 
 * Base common operations to {@link Resource}s.
 * 
 * 
 *
 */

public class ResourceOperations {

    protected ResourceManager resourceManager = ResourceManager.getInstance();

    /**
     * Resources are looked up by simple class name. Two entity classes with the same simple name
     * in different packages therefore resolve to the same resource.
     */
    protected <E extends Entity> Resource<E> getResource(final Class<E> entityClass) throws ResourceNotFoundException { 

	return getResource(entityClass.getSimpleName());	
    }

    protected <E extends Entity> Resource<E> getResource(final String entitySimpleClassName) throws ResourceNotFoundException {

	return resourceManager.<E>getResource(entitySimpleClassName);	
    }

    /**
     * Execute a count operation.
     * 
     * @param <E>
     * @param params
     * @param metadata
     */
    public <E extends Entity> Integer count(final DataTransport params, final Metadata<E> metadata) {

	// If the resource lookup or the count throws, -1 is returned. This keeps a failure distinct
	// from a real count of zero.
	Integer result = -1;
	try {
	    result = getResource(metadata.getEntityClass()).count(params, metadata);
	} catch (Exception e) {
	    InternalLogger.log(getClass(), "ERROR While performing the count", e);
	}
	return result;
    }

    /**
     * Create or ensure creation of a collection/group if required.
     * 
     * @param <E>
     * @param groupName
     * @param metadata
     */
    public <E extends Entity> void createGroup(final String groupName, final Metadata<E> metadata) {

	// Errors are only logged, never rethrown. The caller gets no signal that the group was not
	// created.
	try {
	    getResource(metadata.getEntityClass()).createGroup(groupName);
	} catch (Exception e) {
	    InternalLogger.log(getClass(), "ERROR While creating a Group/Collection", e);
	}
    }

    /**
     * Remove or ensure removal of a collection/group if required.
     * 
     * @param <E>
     * @param groupName
     * @param metadata
     */
    public <E extends Entity> void removeGroup(final String groupName, final Metadata<E> metadata) {

	// As with createGroup, a failure is logged and swallowed.
	try {
	    getResource(metadata.getEntityClass()).removeGroup(groupName);
	} catch (Exception e) {
	    InternalLogger.log(getClass(), "ERROR While removing a Group/Collection", e);
	}
    }
}
