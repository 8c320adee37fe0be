/*
 * Adds a free-text description to a FilterRuleSet, so that a filter rule set can be stored and
 * shown with an explanation. Every constructor only passes its arguments on to the matching
 * FilterRuleSet constructor.
 */
package com.elderia.orson.common.data.entities;

import com.elderia.orson.common.data.dto.EntityReference;

public class SavedFilterRuleSet extends FilterRuleSet {

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String description;


    public SavedFilterRuleSet() {

    }


    public SavedFilterRuleSet(String name) {
        super(name);
    }


    public SavedFilterRuleSet(String id, String name) {
        super(id, name);
    }


    public SavedFilterRuleSet(String id, String name, EntityReference<DeterminingDataSet> parent) {
        super(id, name, parent);
    }


    public SavedFilterRuleSet(String name, EntityReference<DeterminingDataSet> parent) {
        super(name, parent);
    }


    public SavedFilterRuleSet(EntityReference<DeterminingDataSet> parent) {
        super(parent);
    }


    public SavedFilterRuleSet(DeterminingDataSet parent) {
        super(parent);
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }

}
