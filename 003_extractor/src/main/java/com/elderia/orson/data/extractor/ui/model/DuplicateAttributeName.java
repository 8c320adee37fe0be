/*
 * Holds one attribute occurrence as a row of the duplicate-name table. It keeps the short name,
 * the toSQL(false) form for display, and a group tag. It also keeps an editable alias that starts
 * as the toSQL form with every dot replaced by an underscore, so a form such as a.b becomes a_b.
 */
package com.elderia.orson.data.extractor.ui.model;

import com.elderia.orson.data.extractor.db.Attribute;

public class DuplicateAttributeName {
    private String fullName;
    private String name;
    private String newName;
    /**
     * Rows that share a short name share this value.
     */
    private Integer tag;

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public Integer getTag() {
        return tag;
    }

    public DuplicateAttributeName(Attribute attr, Integer tag) {
        this.tag = tag;
        this.name = attr.getName();
        this.fullName = attr.toSQL(false);
        this.newName = attr.toSQL(false).replace('.', '_');
    }
}
