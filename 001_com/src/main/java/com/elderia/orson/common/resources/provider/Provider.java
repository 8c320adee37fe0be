/*
 * Contract for a named provider that exposes a resource adapter and a DataMap of options;
 * ResourceProvider returns its first stored adapter.
 */
package com.elderia.orson.common.resources.provider;

import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.resources.adapter.ResourceAdapter;

import org.selnotia.baseutils.dto.DataMap;

/**
 * Interface for resource providers.
 *
 */
public interface Provider
{
    <E extends Entity> ResourceAdapter<E> getResourceAdapter();

    <E extends Entity> void setResourceAdapter(ResourceAdapter<E> adapter);

    String getName();

    DataMap getOptions();
}
