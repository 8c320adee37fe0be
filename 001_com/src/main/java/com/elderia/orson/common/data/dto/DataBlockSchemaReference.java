/*
 * Builds a schema reference for a DataBlock. The constructors taking only an entity, or an entity
 * and a top id, fill the attributes from the block itself through init; the others leave
 * attributes to the Schema passed in or to the parent.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DataBlock;

public class DataBlockSchemaReference extends EntitySchemaReference<DataBlock> {


    public DataBlockSchemaReference() {
    }

    public DataBlockSchemaReference(DataBlock entity) {
        super(entity);
        init(entity);
    }

    public DataBlockSchemaReference(DataBlock entity, String topId) {
        super(entity, topId);
        init(entity);
    }

    public DataBlockSchemaReference(DataBlock entity, Schema attributes) {
        super(entity, attributes);
    }

    public DataBlockSchemaReference(DataBlock entity, Schema attributes, String dataSetId) {
        super(entity, attributes, dataSetId);
    }

    public DataBlockSchemaReference(DataBlock entity, String topId, Schema attributes) {
        super(entity, topId, attributes);
    }

    /**
     * Runs after the parent constructor, so the block's own attributes replace any the parent set.
     * The entity must be non-null.
     */
    public void init(DataBlock entity) {
        this.setAttributes(entity.getAttributes());
    }
}
