/*
 * Tracks how far a data generation has read through one data view's records for one set of
 * criteria. The id is built once in the constructor from the generation id and the criteria
 * entries. The cursor field starts at 0 and is advanced only by increment(), which returns the new
 * value. The offsets map and the records count are held for callers and read or replaced only
 * through the plain getters and setters.
 */
package com.elderia.orson.service.datageneration.cursor;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DTO;
import org.selnotia.baseutils.util.FormatUtils;

public class DataViewCursor extends DTO {

    private String id;
    private DataTransport criteria;
    private DataViewReference dataView;
    private String dataGenerationId;
    private Integer recordsCount;
    /**
     * Starts at zero, so the first increment() returns 1.
     */
    private Integer cursor = 0;
    private BeanMap<Integer> offsets = new BeanMap<>();
    public DataViewCursor() {
    }

    public DataViewCursor(
        final DataTransport criteria,
        final DataViewReference dataView,
        final String dataGenerationId,
        final Integer recordsCount) {

        this.criteria = criteria;
        this.dataView = dataView;
        this.dataGenerationId = dataGenerationId;
        this.recordsCount = recordsCount;

        // The id is computed only here, so replacing criteria or dataGenerationId later through a
        // setter leaves the old id in place.
        this.id = generateId(dataGenerationId, criteria);
    }

    /**
     * Builds the element list with the generation id first, then each criteria entry's key
     * followed by String.valueOf of that entry value's inner value, in the criteria's own
     * iteration order, and joins them with FormatUtils.joinObjects. For example, generation "g1"
     * with one entry "age" holding 30 gives the elements [g1, age, 30]. A null inner value is
     * added as the text "null".
     */
    public static String generateId(
        final String dataGenerationId,
        final DataTransport criteria) {

        List<String> elements = new ArrayList<>();
        elements.add(dataGenerationId);

        criteria.entrySet().forEach(entry -> {
            elements.add(entry.getKey());
            elements.add(String.valueOf(entry.getValue().getValue()));
        });

        return FormatUtils.joinObjects(elements.toArray());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DataTransport getCriteria() {
        return criteria;
    }

    public void setCriteria(DataTransport criteria) {
        this.criteria = criteria;
    }

    public DataViewReference getDataView() {
        return dataView;
    }

    public void setDataView(DataViewReference dataView) {
        this.dataView = dataView;
    }

    public String getDataGenerationId() {
        return dataGenerationId;
    }

    public void setDataGenerationId(String dataGenerationId) {
        this.dataGenerationId = dataGenerationId;
    }

    public Integer getRecordsCount() {
        return recordsCount;
    }

    public void setRecordsCount(Integer recordsCount) {
        this.recordsCount = recordsCount;
    }

    public Integer getCursor() {
        return cursor;
    }

    public void setCursor(Integer cursor) {
        this.cursor = cursor;
    }

    /**
     * Pre-increments, so the stored and returned values are equal afterwards. The cursor must be
     * non-null, because a null Integer cannot be unboxed for ++. The annotations keep this method
     * from being treated as a bean or JSON property.
     */
    @Transient
    @JsonIgnore
    public Integer increment() {
        return ++cursor;
    }

    public BeanMap<Integer> getOffsets() {
        return offsets;
    }

    public void setOffsets(BeanMap<Integer> offsets) {
        this.offsets = offsets;
    }
}
