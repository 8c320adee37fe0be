/*
 * Builds ContentRow entities under a DataContent, filling their attribute map from an array of
 * DataValues given in the same order as a DataBlock's attribute keys. Range values are turned into
 * Range objects. Any 'sequence' attribute takes the next number from the static counter sq, which
 * every build call shares.
 */
package com.elderia.orson.service.coverageengine.util;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.enums.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.selnotia.baseutils.dto.DataRange;
import org.selnotia.baseutils.dto.DataValue;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.dto.Range;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

public class ContentRowBuilder {

    private static ContentRowBuilder instance = new ContentRowBuilder();

    private ContentRowBuilder() {
    }

    public static ContentRowBuilder getInstance() {
        return instance;
    }

    // A public sequence AtomicInteger reference to use over multiple ContentRow creations (this is associated with the 'sequence' attribute)
    public static AtomicInteger sq = new AtomicInteger(0);

    public ContentRow build(String name, DataBlock dataBlock, DataContent dataContent, DataValue[] values) {

        ContentRow row = new ContentRow(dataContent);
        row.setName(name);

        DynaMap dataMap = new DynaMap();
        // Key i is paired with values[i], so values must hold at least one entry per attribute
        // key, in key order; a shorter array throws ArrayIndexOutOfBoundsException.
        List<String> keys = new ArrayList<>(dataBlock.getAttributes().keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // if the content is a DataRange, convert to a Range object
            if (ValueType.getValueType(values[i].getValue()).equals(ValueType.RANGE)) {
                try {
                    DataRange dataRange = ClassLoadUtil.bindObject(values[i].getValue(), DataRange.class);
                    Range range = new Range(dataRange.getMinValue(), dataRange.getMaxValue());
                    dataMap.put(key, range);
                } catch (Exception e) {
                    InternalLogger.log(ContentRowBuilder.class, "ERROR while converting DataRange to Range", e);
                    // If the conversion fails, the raw value is stored, so the attribute is still
                    // set.
                    dataMap.put(key, values[i].getValue());
                }
            } else {
                // This check only runs for values that are not ranges; a range under the
                // 'sequence' key takes the range branch above.
                if (!key.equals("sequence")) {
                    dataMap.put(key, values[i].getValue());
                } else {
                    // Any supplied value for 'sequence' is ignored: with sq at 0 the first row
                    // gets 1 and the next gets 2, and the count carries on across calls because sq
                    // is static and atomic.
                    dataMap.put(key, new Integer(sq.incrementAndGet()));
                }
            }
        }
        row.setAttributes(dataMap);
        row.putUnique();

        return row;
    }
}
