package com.elderia.orson.common.resources.dto;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.DynaMap;

/**
 * Index metadata for an entity.
 */
public class IndexMetadata extends BaseDTO
{
    /**
     * One index covers exactly one field name.
     */
    private String field;
    /**
     * Non-unique unless set through the two-argument constructor or setUnique.
     */
    private boolean unique = false;
    /**
     * Starts as an empty map so callers can read attributes without a null check; setAttributes
     * can replace it, including with null.
     */
    private DynaMap attributes = new DynaMap();

    public IndexMetadata()
    {
    }

    public IndexMetadata(String field, boolean unique)
    {
        this.field = field;
        this.unique = unique;
    }

    /**
     * Get the field name that is part of this index.
     * @return field name.
     */
    public String getField()
    {
        return field;
    }

    /**
     * Set the field name that is part of this index.
     * @param field field name.
     */
    public void setField(String field)
    {
        this.field = field;
    }

    /**
     * Set if the index is a unique index.
     * @param unique boolean for uniqueness of the index.
     */
    public void setUnique(boolean unique)
    {
        this.unique = unique;
    }

    /**
     * Get if the index is a unique index.
     * @return boolean for uniqueness of the index.
     */
    public boolean isUnique()
    {
        return this.unique;
    }

    /**
     * Get the optional attributes for this index.
     * @return attributes.
     */
    public DynaMap getAttributes()
    {
        return attributes;
    }

    /**
     * Set the optional attributes for this index.
     * @param attributes index attributes.
     */
    public void setAttributes(DynaMap attributes)
    {
        this.attributes = attributes;
    }
}
