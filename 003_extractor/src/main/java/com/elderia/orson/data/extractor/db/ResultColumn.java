/*
 * Holds one result column name, stored lower-cased; a null name throws NullPointerException.
 */
package com.elderia.orson.data.extractor.db;

public class ResultColumn {
    private String columnName;

    public ResultColumn(String columnName) {
        this.columnName = columnName.toLowerCase();
    }

    public String getColumnName() {
        return columnName;
    }
}
