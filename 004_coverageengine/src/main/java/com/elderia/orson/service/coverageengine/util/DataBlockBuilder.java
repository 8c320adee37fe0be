/*
 * Creates a DataBlock that describes a DeterminingDataSet: it has the same name and parent, an
 * origin reference back to the set with OriginType.Coverage, and a Schema built from the set's
 * determining attributes. synchronizeAttributes builds the schema and can also be called on its
 * own to rebuild an existing block's schema. It looks each reference up by alias in the caller's
 * map and picks a value or range Format from that attribute's type.
 */
package com.elderia.orson.service.coverageengine.util;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.FormatFactory;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.enums.ValueType;

import java.util.LinkedHashMap;

import org.selnotia.baseutils.common.ConstKeys;

public class DataBlockBuilder<T> implements ConstKeys {

    private static DataBlockBuilder instance = new DataBlockBuilder();

    private DataBlockBuilder() {
    }

    public static DataBlockBuilder getInstance() {
        return instance;
    }

    public DataBlock build(DeterminingDataSet dataSet, LinkedHashMap<String, DeterminingAttribute> attributes) throws ClassNotFoundException {

        // Create the new DataBlock
        DataBlock dataBlock = new DataBlock(dataSet.getName());
        dataBlock.setParent(dataSet.getParent());

        // Synchronize all expected DeterminingAttributes, as well as associate them with the new DataBlock
        synchronizeAttributes(dataSet, dataBlock, attributes);

        dataBlock.setOrigin(new EntityReference(dataSet));
        dataBlock.setOriginType(OriginType.Coverage);

        return dataBlock;
    }

    public void synchronizeAttributes(DeterminingDataSet dataSet, DataBlock dataBlock, LinkedHashMap<String, DeterminingAttribute> attributes) throws ClassNotFoundException {

        Schema schema = new Schema();

        // The schema follows the order of the data set's determining references. The attributes
        // map must hold an entry for every alias, or getType throws a NullPointerException.
        for (DeterminingAttributeReference<?> ref : dataSet.getDeterminingSet()) {
            String alias = ref.getAlias();
            DeterminingAttribute<T> determining = attributes.get(alias);
            Format<T> format = null;

            // Types other than VALUE and RANGE leave the format null, so such an attribute goes
            // into the schema without a format.
            switch (determining.getType()) {
                case VALUE -> format = FormatFactory.getInstance().getFormat(determining.getDataType());
                case RANGE -> format = FormatFactory.getInstance().getFormat(determining.getDataType(), ValueType.RANGE);
            }

            Attribute<T> attribute = new Attribute<>(alias, format);
            schema.put(attribute);
        }
        // The whole schema is replaced, not merged with the block's earlier attributes.
        dataBlock.setAttributes(schema);
    }
}
