/*
 * Maps one database column to one block attribute and flags whether that column belongs to the
 * primary key. Every field has a setter, so a mapping can be changed after it is created.
 */
package com.elderia.orson.data.extractor.ui.model;

public class UpdateTableColumnMapping {
    private String databaseAttribute;
    private String blockAttribute;
    /**
     * True marks this column as part of the key.
     */
    private boolean isPrimaryKey;

    public UpdateTableColumnMapping(String databaseAttribute, String blockAttribute, boolean isPrimaryKey) {
        this.databaseAttribute = databaseAttribute;
        this.blockAttribute = blockAttribute;
        this.isPrimaryKey = isPrimaryKey;
    }

    public String getDatabaseAttribute() {
        return databaseAttribute;
    }

    public void setDatabaseAttribute(String databaseAttribute) {
        this.databaseAttribute = databaseAttribute;
    }

    public String getBlockAttribute() {
        return blockAttribute;
    }

    public void setBlockAttribute(String blockAttribute) {
        this.blockAttribute = blockAttribute;
    }

    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        isPrimaryKey = primaryKey;
    }
}
