/*
 * Extends a DataBlock reference with one attribute of value type T, so a caller can point at a
 * single attribute of a data block and, through the parent, at a data set. Only the
 * DataBlock-and-Attribute constructor sets the attribute; the others leave it null until
 * setAttribute is called.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.entities.DataBlock;

public class DataBlockAttributeReference<T> extends DataBlockReference {

    private Attribute<T> attribute;

    public DataBlockAttributeReference() {
    }

    public DataBlockAttributeReference(DataBlock object) {
        super(object);
    }

    public DataBlockAttributeReference(DataBlock object, Attribute<T> attribute) {
        super(object);
        this.attribute = attribute;
    }

    public DataBlockAttributeReference(DataBlock entity, String topId, String dataSetId) {
        super(entity, topId, dataSetId);
    }

    public DataBlockAttributeReference(DataBlock object, String topId) {
        super(object, topId);
    }

    public DataBlockAttributeReference(EntityReference<DataBlock> dataBlockReference, String dataSetId) {
        super(dataBlockReference, dataSetId);
    }

    public Attribute<T> getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute<T> attribute) {
        this.attribute = attribute;
    }
}
