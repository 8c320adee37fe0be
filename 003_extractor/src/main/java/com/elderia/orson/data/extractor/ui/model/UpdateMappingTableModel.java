/*
 * Backs a three-column JTable that pairs each column of one database table with a data block
 * attribute and a primary key flag. The constructor turns the given column names into one
 * UpdateTableColumnMapping per column, in the given order. Table edits write straight into those
 * objects, and getMappings returns that same list. The table name, URL and block attribute list
 * are only held and handed back.
 */
package com.elderia.orson.data.extractor.ui.model;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

/**
 * Maps the columns of a database table to attributes of a data block for an update. Columns are
 * kept by their bare name; an unmapped column has the block attribute "".
 */
public class UpdateMappingTableModel extends AbstractTableModel {

    private final String tableName;
    private final String url;
    private final List<String> blockAttributes;
    private final List<UpdateTableColumnMapping> mappings;

    private final String[] columnNames = {"Database attribute", "Data block attribute", "Primary key"};
    /**
     * Boolean.class on the third column lets JTable draw and edit that column as a check box.
     */
    private final Class[] columnClass = {String.class, String.class, Boolean.class};

    /**
     * @param tableAttributes columns as "table.column", as MainUIModel.getTableAttributes gives them
     */
    public UpdateMappingTableModel(String tableName, String url, List<String> tableAttributes, List<String> blockAttributes) {
        this.tableName = tableName;
        this.url = url;
        this.blockAttributes = blockAttributes;
        // Only the text after the last dot is kept: "orders.customer_id" becomes "customer_id". A
        // name without a dot stays whole, since lastIndexOf gives -1 and substring(0) is the full
        // string. Every row starts unmapped and not a primary key.
        this.mappings = tableAttributes.stream()
                .map(a -> new UpdateTableColumnMapping(a.substring(a.lastIndexOf('.') + 1), "", false))
                .collect(Collectors.toList());
    }

    public String getTableName() {
        return tableName;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getBlockAttributes() {
        return blockAttributes;
    }

    public List<UpdateTableColumnMapping> getMappings() {
        return mappings;
    }

    @Override
    public int getRowCount() {
        return mappings.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClass[columnIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        UpdateTableColumnMapping row = mappings.get(rowIndex);
        if (0 == columnIndex) {
            return row.getDatabaseAttribute();
        } else if (1 == columnIndex) {
            return row.getBlockAttribute();
        }
        // Any column index other than 0 and 1 reads the primary key flag.
        return row.isPrimaryKey();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The database column names are fixed; only the block attribute and the key flag can be
        // edited.
        return columnIndex != 0;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        UpdateTableColumnMapping row = mappings.get(rowIndex);
        if (1 == columnIndex) {
            // A null value is stored as "", the unmapped marker.
            row.setBlockAttribute(value == null ? "" : value.toString());
        } else if (2 == columnIndex) {
            // Only Boolean.TRUE sets the flag; null or any other value clears it.
            row.setPrimaryKey(Boolean.TRUE.equals(value));
        }
    }
}
