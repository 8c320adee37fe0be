/*
 * Collects column names and rows read from a JDBC result set. createResultRow copies every column
 * of the cursor's current row in order. containsRow lets a caller skip a row that equals, element
 * by element, one already held. The getters return read-only views, so changes go through
 * addColumn and addRow.
 */
package com.elderia.orson.data.extractor.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryResult {
    private List<ResultColumn> columns = new ArrayList<>();
    private List<ResultRow> rows = new ArrayList<>();

    public void addColumn(ResultColumn column) {
        columns.add(column);
    }

    /**
     * Linear search using list equality, so its cost grows with the number of rows held.
     */
    public boolean containsRow(ResultRow row) {
        return rows.contains(row);
    }

    public void addRow(ResultRow row) {
        rows.add(row);
    }

    public static ResultRow createResultRow(ResultSet rs) throws SQLException {
        ResultRow row = new ResultRow();

        ResultSetMetaData rsmd = rs.getMetaData();

        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            row.add(rs.getObject(i));
        }
        
        return row;
    }

    public static ResultRow createEmptyResultRow() {
        return new ResultRow();
    }

    public List<ResultRow> getRows() {
        return Collections.unmodifiableList(this.rows);
    }

    public List<ResultColumn> getColumns() {
        return Collections.unmodifiableList(this.columns);
    }
}
