/*
 * Base class offering handle and compare hooks for one entity type. Every method here throws
 * UnsupportedOperationException, so a subclass overrides only the overloads it supports. Callers
 * that reach any other overload get that runtime error rather than a compile error. The checked
 * exceptions are declared so that overriding methods may throw them.
 */
package com.elderia.orson.common.transport.handler;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.DuplicateEntityException;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;

import java.util.Collection;
import java.util.List;

import org.selnotia.baseutils.dto.DynaMap;

public abstract class EntityMainFacade<E extends Entity> {


    /**
     * Overloads are chosen at compile time by argument types, so overriding this single-entity
     * form does not cover the schema or list forms.
     */
    public E handle(E item) throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException {
        throw new UnsupportedOperationException("unsupported operation!");
    }

    /**
     * Takes a schema plus a parameter map instead of an entity; the default throws like the
     * others.
     */
    public E handle(Schema schema, DynaMap params) throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException{
        throw new UnsupportedOperationException("unsupported operation!");
    }

    /**
     * List form; the base gives no rule for empty or null content, which is left to the override.
     */
    public List<E> handle(List<DataTransport> content, DynaMap params) throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException{
        throw new UnsupportedOperationException("unsupported operation!");
    }

    /**
     * Compares two entities
     *
     * @param newVersion
     * @param current
     * @return true if the entities are the same
     * @throws DuplicateEntityException
     * @throws ObjectNotFoundException
     * @throws ClassNotFoundException
     */
    public Boolean compare(E newVersion, E current) throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException{
        throw new UnsupportedOperationException("unsupported operation!");
    }

    /**
     * Compares two string collections; whether order or duplicates matter is left to the override.
     */
    public Boolean compare(Collection<String> newItems, Collection<String> oldItems) throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException{
        throw new UnsupportedOperationException("unsupported operation!");
    }


    /**
     * The DataBlock and Schema forms each check a source against a subset of attributes and are
     * overridden separately.
     */
    public Boolean compare(DataBlock source, List<Attribute> subsetAttributes) throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException {
        throw new UnsupportedOperationException("unsupported operation!");
    }


    public Boolean compare(Schema source,List<Attribute> subsetAttributes) throws DuplicateEntityException, ObjectNotFoundException, ClassNotFoundException {
        throw new UnsupportedOperationException("unsupported operation!");
    }
}
