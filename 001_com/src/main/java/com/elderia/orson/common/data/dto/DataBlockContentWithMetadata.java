/*
 * Bundles the content rows of a data block with the Table describing them and a reference back to
 * the block. rows starts as an empty list, so reading it before setRows gives an empty list rather
 * than null, while metadata and dataBlock start as null.
 */
package com.elderia.orson.common.data.dto;

import com.elderia.orson.common.data.dto.schema.Table;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.DTO;

public class DataBlockContentWithMetadata extends DTO {

    private Table metadata;
    private List<ContentRow> rows = new ArrayList<>();
    private EntityReference<DataBlock> dataBlock;

    public Table getMetadata() {
        return metadata;
    }

    public void setMetadata(Table metadata) {
        this.metadata = metadata;
    }

    public List<ContentRow> getRows() {
        return rows;
    }

    public void setRows(List<ContentRow> rows) {
        this.rows = rows;
    }

    public EntityReference<DataBlock> getDataBlock() {
        return dataBlock;
    }

    public void setDataBlock(EntityReference<DataBlock> dataBlock) {
        this.dataBlock = dataBlock;
    }
}
