package com.elderia.orson.common.resources.adapter;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.DataProcessingException;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.resources.AdapterHelper;

import java.util.List;

/**
 * Entity-typed data access contract. ResourceAdapter implements every operation by throwing
 * UnsupportedOperationException, so a concrete resource supports only the operations it overrides.
 * The CRUD, query and count methods declare checked exceptions, but send, receive, execute,
 * getName and getHelper do not, so any failure there must be unchecked. Of the two receive
 * overloads, a call with a String argument binds to receive(String) because it is the more
 * specific one; any other argument type binds to the generic void form. A caller that wants the
 * generic form with a String must cast the argument to Object.
 */
public interface Resource<E extends Entity> extends DataKeys {

    /**
     * Creates a new list of entities in the data system.
     *
     * @param entities List of entities to be created
     * @return List of processed entities
     * @throws DataProcessingException
     */
    List<E> create(List<E> entities, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;

    /**
     * Retrieves a list of entities using the ID parameter received.
     *
     * @param ids List of identifiers
     * @return List of entities with the desired ID
     * @throws DataProcessingException
     */
    List<E> retrieveId(List<String> ids, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;

    /**
     * Retrieves a list of entities using the Criteria received.
     *
     * @param params Object containing the Criteria to apply to the retrieval query
     * @return List of entities matching the criteria
     * @throws DataProcessingException
     */
    List<E> retrieveCriteria(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;

    /**
     * Retrieves a list of entities using the Like criteria received. This means that this retrieves every field that
     * matches any possibility of the object received.
     *
     * @param params Object containing the values to be searched using a like definition
     * @return List of matching entities
     * @throws DataProcessingException
     */
    List<E> retrieveLike(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;

    /**
     * Retrieves a set of values from the received transport. This set contains only no repeated values for the
     * received field name. Basically a Select distinct.
     *
     * @param params Object containing the  Distinct directive to be able to return the values
     * @return Set of values retrieved from the Resource
     * @throws DataProcessingException
     */
    <T> ValueSet<T> retrieveDistinct(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;

    /**
     * Receives a list of Entities to update on the received resource.
     *
     * @param entities List of entities to be updated
     * @return List of updated entities
     * @throws DataProcessingException
     */
    List<E> update(List<E> entities, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;

    /**
     * Deletes a list of elements. A delete statement can be performed receiving the ID value of the element to be removed.
     *
     * @param ids Identifiers to be removed
     * @return Number of elements affected
     * @throws DataProcessingException
     */
    Integer delete(List<String> ids, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;

    /**
     * Sends the data structure to the corresponding channel in order to be stored later.
     *
     * @param data Data structure with the data to store
     */
    <M> void send(M data);

    /**
     * Receives a data structure from the corresponding channel.
     *
     * @return Instance of a data structure
     */
    <M> M receive(String data);

    /**
     * Receives a data structure from the corresponding channel.
     */
    <L> void receive(L data);

    /**
     * Executes a Resource operation. This method can be used to perform unconventional operations using the Resource.
     *
     * @param task Task to be executed
     */
    <X> void execute(X task);

    /**
     * Performs a count operation to get the number of elements of a resource.
     *
     * @return Integer count
     * @throws DataProcessingException
     */
    Integer count(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException;


    /**
     * Creates a grouping for the resource - for example a folder for a folder based system
     * @param groupName Name of the group to create in the resource
     * @throws DataProcessingException
     */
    void createGroup(String groupName) throws DataProcessingException;

    /**
     * Removes a grouping from the resource - for example a folder for a folder based system
     * @param groupName Name of the group to remove from the resource
     * @throws DataProcessingException
     */
    void removeGroup(String groupName) throws DataProcessingException;

    /**
     * May be null, because ResourceAdapter's no-argument and descriptor-only constructors leave
     * the name unset.
     */
    String getName();

    /**
     * May be null when no helper has been set on the adapter.
     */
    AdapterHelper<E> getHelper();
}
