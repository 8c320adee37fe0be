/*
 * Holds one resource definition: a name, a bundle, and separate ResourceElement parts for the
 * provider, channel and adapter. ResourceProvider uses the name as its provider name and sets the
 * adapter and channel elements as their descriptors.
 */
package com.elderia.orson.common.resources.dto;

import org.selnotia.baseutils.dto.BaseDTO;

/**
 * Data class for the resource definition.
 *
 */
public class ResourceDescriptor extends BaseDTO
{
    private String name;
    /**
     * Passed to ResourceFactory along with the adapter or channel element, so both parts are
     * created from this bundle.
     */
    private String bundle;
    private ResourceElement provider;
    private ResourceElement channel;
    private ResourceElement adapter;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBundle()
    {
        return bundle;
    }

    public void setBundle(String bundle)
    {
        this.bundle = bundle;
    }

    public ResourceElement getProvider()
    {
        return provider;
    }

    public void setProvider(ResourceElement provider)
    {
        this.provider = provider;
    }

    public ResourceElement getChannel()
    {
        return channel;
    }

    public void setChannel(ResourceElement channel)
    {
        this.channel = channel;
    }

    public ResourceElement getAdapter()
    {
        return adapter;
    }

    public void setAdapter(ResourceElement adapter)
    {
        this.adapter = adapter;
    }
}
