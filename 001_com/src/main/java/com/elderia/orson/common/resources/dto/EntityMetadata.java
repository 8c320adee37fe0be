package com.elderia.orson.common.resources.dto;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.dto.BaseDTO;

/**
 * Entity metadata for the resources.xml configuration file.<br>
 * The target attribute is where the resolver can get the entity values. <br>
 * The resolverClass attribute is what does the resolver will use to the resolver task.
 */
public class EntityMetadata extends BaseDTO implements Describable
{

    /**
     * Name that BaseEntityTargetResolver returns when the metadata object carries no collection
     * name of its own.
     */
    private String target;
    /**
     * Resolver class that ResolverProvider instantiates; its cache is keyed by entity name, so
     * entities naming the same class each get their own resolver instance.
     */
    private String resolverClass;
    /**
     * Starts as an empty list, so it is never null unless setIndexes is given null.
     */
    private List<IndexMetadata> indexes = new ArrayList<>();

    public EntityMetadata()
    {
    }

    public EntityMetadata(String target, String resolverClass)
    {
        this.target = target;
        this.resolverClass = resolverClass;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

    public String getResolverClass()
    {
        return resolverClass;
    }

    public void setResolverClass(String resolverClass)
    {
        this.resolverClass = resolverClass;
    }

    /**
     * Get the indexes configuration for this entity.
     * @return indexes configurations.
     */
    public List<IndexMetadata> getIndexes()
    {
        return indexes;
    }

    /**
     * Set the indexes configurations for this entity.
     * @param indexes List<IndexMetadata>
     */
    public void setIndexes(List<IndexMetadata> indexes)
    {
        this.indexes = indexes;
    }
}
