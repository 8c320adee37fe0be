package com.elderia.orson.common.data.dto.schema;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.DTO;

/**
 * SQL table a data block was taken from, with its columns' JDBC metadata.
 */
public class Table extends DTO {

    private String name;
    private List<Column> columns = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }
}
