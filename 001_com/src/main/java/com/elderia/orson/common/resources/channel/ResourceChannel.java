/*
 * Abstract base for a channel that keeps a ResourceElement descriptor, a name, a host and a port,
 * and leaves init, open, close and getConcreteChannel to subclasses. ResourceProvider.init creates
 * a channel through ResourceFactory, sets its descriptor and calls its init only after the
 * adapter's init.
 */
package com.elderia.orson.common.resources.channel;

import com.elderia.orson.common.resources.dto.ResourceElement;

/**
 * Base class for resource channels.
 *
 */
public abstract class ResourceChannel
{

    protected ResourceElement descriptor;
    protected String name;
    /**
     * Host and port have getters but no setters here, so subclasses assign these protected fields
     * directly.
     */
    protected String host;
    protected int port;

    public ResourceChannel()
    {

    }

    public ResourceChannel(String name)
    {
        this.name = name;
    }

    public ResourceChannel(ResourceElement descriptor)
    {
        this.descriptor = descriptor;
    }

    public ResourceChannel(String name, ResourceElement descriptor)
    {
        this.descriptor = descriptor;
        this.name = name;
    }

    public ResourceElement getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(ResourceElement descriptor)
    {
        this.descriptor = descriptor;
    }

    public abstract void init() throws Exception;

    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    /**
     * T is inferred from the caller's assignment target, so this signature does not check that the
     * returned subclass matches.
     */
    public abstract <T extends ResourceChannel> T getConcreteChannel();
}
