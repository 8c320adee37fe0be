/*
 * Builds a DeterminingAttribute from one DataBlock attribute, sourced from that block and a data
 * set id, with its values taken from a ValueSet.
 */
package com.elderia.orson.service.coverageengine.util;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.enums.DeterminingType;
import com.elderia.orson.common.data.enums.ValueType;

import org.selnotia.baseutils.dto.DataClass;

public class DeterminingAttributeBuilder<T> {

    private static DeterminingAttributeBuilder instance = new DeterminingAttributeBuilder();

    private DeterminingAttributeBuilder() {
    }

    public static DeterminingAttributeBuilder getInstance() {
        return instance;
    }

    public DeterminingAttribute<T> build(Attribute<T> attribute, DataBlock dataBlock, ValueSet<T> values, String dataSetId ) {

        // The new attribute takes the block's parent as its parent, not the block itself.
        DeterminingAttribute determining = new DeterminingAttribute(attribute.getName(), dataBlock.getParent());
        determining.putSource(dataBlock);
        determining.getSource().setAttribute(attribute);
        determining.getSource().setDataSetId(dataSetId);
        determining.setValues(values.getAttributes());

        determining.setDataType(attribute.getFormat().getDataType());
        // A RANGE value type maps to DeterminingType.RANGE and anything else maps to VALUE. This
        // is the reverse of the format choice in DataBlockBuilder.synchronizeAttributes, so a
        // block built back from these attributes gets the same kind of format.
        determining.setType(attribute.getFormat().getValueType().equals(ValueType.RANGE) ? DeterminingType.RANGE : DeterminingType.VALUE);
        determining.setClassType(new DataClass(attribute.getFormat().getClassName()));

        return determining;
    }
}
