package com.elderia.orson.common.resources.provider;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.resources.ResourceFactory;
import com.elderia.orson.common.resources.adapter.ResourceAdapter;
import com.elderia.orson.common.resources.channel.ResourceChannel;
import com.elderia.orson.common.resources.dto.ResourceDescriptor;
import com.elderia.orson.common.resources.resolver.ResolverProvider;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.dto.DataMap;

/**
 * Builds an adapter and a channel from its descriptor and keeps adapters in insertion order; only
 * the first one is returned by getResourceAdapter.
 */
public abstract class ResourceProvider implements Provider, DataKeys
{
    /**
     * Shared by all providers and fetched once, when the class loads.
     */
    private static ConfigurationManager configurationManager = ConfigurationManager.getInstance();

    protected List<ResourceAdapter> adapters = new ArrayList<>();
    protected ResourceDescriptor descriptor;
    protected DataMap options = new DataMap();
    protected String name;

    public ResourceProvider()
    {
    }

    /**
     * Descriptor must not be null, because its name is read right away.
     */
    public ResourceProvider(ResourceDescriptor descriptor)
    {
        this.descriptor = descriptor;
        this.name = this.descriptor.getName();
    }

    public ResourceProvider(ResourceDescriptor descriptor, DataMap options)
    {
        this.descriptor = descriptor;
        this.name = this.descriptor.getName();
        this.options = options;
    }

    /**
     * Each call appends another adapter, so after a second call the adapter from the first call is
     * still the one returned.
     */
    public void init() throws Exception
    {
        // Create the adapter for this provider.
        ResourceAdapter adapter = ResourceFactory.createResourceAdapter(descriptor.getAdapter(), descriptor.getBundle());
        adapter.setDescriptor(descriptor.getAdapter());

        // Create the resolver.
        Descriptor resolverDescriptor = configurationManager.getConfig("resources", descriptor.getAdapter().getObject("entityMap", String.class));
        // The entityMap value picks the resources configuration that ResolverProvider searches by
        // entity name.
        adapter.setResolverProvider(new ResolverProvider(resolverDescriptor));

        // Create the channel using the factory.
        ResourceChannel channel = ResourceFactory.createChannel(descriptor.getChannel(), descriptor.getBundle());
        channel.setDescriptor(descriptor.getChannel());
        // The channel is attached before adapter.init and initialised after it, so adapter.init
        // sees a channel whose own init has not run yet.
        adapter.setChannel(channel);
        adapter.init();
        channel.init();
        adapters.add(adapter);
    }

    /**
     * Gets the resource adapter bound to this provider.
     * @param <E> Entity subclass.
     * @return ResourceAdapter object.
     */
    @Override
    public <E extends Entity> ResourceAdapter<E> getResourceAdapter()
    {
        // Null when neither init nor setResourceAdapter has added an adapter.
        return this.adapters.size() > 0 ? this.adapters.get(0) : null;
    }

    /**
     * Set the adapter for this provider.
     * @param resourceAdapter ResourceAdapter instance.
     * @param <E> Entity subclass.
     */
    @Override
    public <E extends Entity> void setResourceAdapter(ResourceAdapter<E> resourceAdapter)
    {
        // Appends rather than replaces; if an adapter already exists, getResourceAdapter keeps
        // returning that earlier one.
        this.adapters.add(resourceAdapter);
    }

    /**
     * Get the name of this resource provider.
     * @return provider name.
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of this resource provider.
     * @param name provider name.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Get the optional arguments for this provider.
     * @return DataMap with the optional arguments.
     */
    @Override
    public DataMap getOptions()
    {
        return options;
    }

    /**
     * Sets the optional arguments for this provider
     * @param options DataMap with optional arguments.
     */
    public void setOptions(DataMap options)
    {
        this.options = options;
    }

    public ResourceDescriptor getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(ResourceDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    public void clearAdapters()
    {
        this.adapters.clear();
    }
}
