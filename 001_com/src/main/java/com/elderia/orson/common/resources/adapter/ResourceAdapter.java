/*
 * Base for resource adapters: it holds the resource name, its ResourceElement descriptor, the
 * channel, an AdapterHelper and a ResolverProvider. It implements Resource so that every operation
 * except getName and getHelper throws UnsupportedOperationException. A subclass therefore
 * overrides only the operations its backend supports. ResourceFactory.createResourceAdapter builds
 * a subclass by class name and then calls setDescriptor. The channel has to be supplied through
 * setChannel before init, because init calls it directly.
 */
package com.elderia.orson.common.resources.adapter;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.DataProcessingException;
import com.elderia.orson.common.data.exception.ResolverException;
import com.elderia.orson.common.data.exception.ResourceNotFoundException;
import com.elderia.orson.common.resources.AdapterHelper;
import com.elderia.orson.common.resources.channel.ResourceChannel;
import com.elderia.orson.common.resources.dto.ResourceElement;
import com.elderia.orson.common.resources.resolver.ResolverProvider;

import java.util.List;

/**
 * Base Resource Adapter for resources to be included in the system. This abstract class provides a general interface
 * for accessing data though different resources.
 */
public abstract class ResourceAdapter<E extends Entity> implements Resource<E> {

    /** Resource name */
    protected String name;

    /** Descriptor object */
    protected ResourceElement descriptor;

    /** Channel to be used to access resource */
    protected ResourceChannel channel;

    /**
     * getHelper returns this to callers that need the references of a list of entities; it stays
     * null until setHelper is called.
     */
    protected AdapterHelper<E> helper;

    /**
     * Only set through setResolverProvider, and there is no getter, so subclasses read the field
     * directly.
     */
    protected ResolverProvider resolverProvider;

    /**
     * Leaves name, descriptor, channel, helper and resolver provider null; the setters must fill
     * them before use.
     */
    public ResourceAdapter() {
    }

    public ResourceAdapter(String name) {
        this.name = name;
    }

    /**
     * The name stays null with this constructor, so getName returns null until setName is called.
     */
    public ResourceAdapter(ResourceElement descriptor) {
        this.descriptor = descriptor;
    }

    public ResourceAdapter(String name, ResourceElement descriptor) {
        this.name = name;
        this.descriptor = descriptor;
    }

    /**
     * Initialization logic for the Adapter
     *
     * @throws Exception
     */
    public void init() throws Exception {
        // With no channel set this throws NullPointerException, so setChannel must run before
        // init.
        channel.init();
    }

    @Override
    public List<E> create(List<E> entities, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        // This is the default for every data operation. A subclass that does not override it fails
        // at call time instead of returning an empty list or zero.
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public List<E> retrieveId(List<String> ids, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public List<E> retrieveCriteria(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public List<E> retrieveLike(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public <T> ValueSet<T> retrieveDistinct(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public List<E> update(List<E> entities, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public Integer delete(List<String> ids, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public <M> void send(M data) {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public <M> M receive(String data) {
        throw new UnsupportedOperationException("Operation not supported");
    }

    /**
     * receive is overloaded: a call with a String argument binds to the more specific
     * receive(String), which returns a value, and any other argument binds to this one.
     */
    @Override
    public <L> void receive(L data) {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public <X> void execute(X task) {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public Integer count(DataTransport params, Metadata<E> metadata) throws DataProcessingException, ResolverException, ResourceNotFoundException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    /**
     * The group operations are optional as well; a backend with no folders or similar groupings
     * can leave them throwing.
     */
    @Override
    public void createGroup(String groupName) throws DataProcessingException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    @Override
    public void removeGroup(String groupName) throws DataProcessingException {
        throw new UnsupportedOperationException("Operation not supported");
    }

    /**
     * ResourceFactory only sets the descriptor, so this returns null unless a subclass constructor
     * or a caller has set the name.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ResourceChannel getChannel() {
        return channel;
    }

    /**
     * Only stores the reference: the channel is not initialised here but in init, so it can be
     * swapped before init runs.
     */
    public void setChannel(ResourceChannel channel) throws Exception {
        this.channel = channel;
    }

    public ResourceElement getDescriptor() {
        return descriptor;
    }

    /**
     * ResourceFactory.createResourceAdapter calls this right after instantiation, which replaces
     * any descriptor given to a constructor.
     */
    public void setDescriptor(ResourceElement descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public AdapterHelper<E> getHelper() {
        return helper;
    }

    public void setHelper(AdapterHelper<E> helper) {
        this.helper = helper;
    }

    public void setResolverProvider(ResolverProvider resolverProvider) {
        this.resolverProvider = resolverProvider;
    }
}
