/*
 * Groups the metadata of one data block: its identifier, its table description and a list of
 * DeterminingAttributeInfo entries.
 */
package com.elderia.orson.common.data.dto.schema;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.DTO;

public class DataBlockMetadata extends DTO {

    private String dataBlockId;
    private Table tableData;
    /**
     * Starts as an empty list, so the getter returns a non-null list unless the setter is given
     * null; the getter returns this same list, so callers can add entries to it directly.
     */
    private List<DeterminingAttributeInfo> determiningAttributeMetadata = new ArrayList<DeterminingAttributeInfo>();

    public String getDataBlockId() {
        return dataBlockId;
    }

    public void setDataBlockId(String dataBlockId) {
        this.dataBlockId = dataBlockId;
    }

    public Table getTableData() {
        return tableData;
    }

    public void setTableData(Table tableData) {
        this.tableData = tableData;
    }

    public List<DeterminingAttributeInfo> getDeterminingAttributeMetadata() {
        return determiningAttributeMetadata;
    }

    public void setDeterminingAttributeMetadata(List<DeterminingAttributeInfo> determiningAttributeMetadata) {
        this.determiningAttributeMetadata = determiningAttributeMetadata;
    }

}
