/*
 * A DynaMap that also carries name and className fields; each getter prefers its field and falls
 * back to the map entry of the same key.
 */
package com.elderia.orson.common.resources.dto;

import java.util.Map;

import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.dto.DynaMap;

/**
 * Base class for resources elements like providers, adapters and channels definitions.
 *
 */
public class ResourceElement extends DynaMap
{
    private String name;
    private String className;

    public ResourceElement()
    {
    }

    public ResourceElement(String name)
    {
        this.name = name;
    }

    public ResourceElement(String name, String className)
    {
        this(name);
        this.className = className;
    }

    /**
     * Fills only the map, leaving both fields null, so the getters read the "name" and "className"
     * entries.
     */
    public ResourceElement(Map<? extends String, ? extends DataValue> m)
    {
        super(m);
    }

    public String getName()
    {
        // If the map holds name=x, this returns x until setName stores a non-null value;
        // setName(null) brings back the map value.
        return name != null ? name : getObject("name", String.class);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getClassName()
    {
        return className != null ? className : getObject("className", String.class);
    }

    public void setClassName(String className)
    {
        this.className = className;
    }
}
