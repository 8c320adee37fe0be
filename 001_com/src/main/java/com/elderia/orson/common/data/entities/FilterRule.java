/*
 * Describes one rule inside a FilterRuleSet: a reference string, a map of Conditions and a record
 * quantity that defaults to 1. Through ParentChild it reports FilterRuleSet as its parent class,
 * so getParentName yields "FilterRuleSet".
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.rule.Condition;

import java.beans.Transient;

import org.selnotia.baseutils.dto.BeanMap;

public class FilterRule extends SubChildEntity implements ParentChild<FilterRuleSet> {

    private static final long serialVersionUID = 5862565177029476219L;

    private String reference;
    /**
     * Starts as an empty map, so getConditions returns a usable map unless setConditions was given
     * null.
     */
    private BeanMap<Condition> conditions = new BeanMap<>();
    /**
     * Used as 1 when never set.
     */
    private Integer quantityOfRecords = 1;

    public FilterRule() {
    }

    public FilterRule(String reference) {
        this.reference = reference;
    }

    public FilterRule(String id, String name) {
        super(id, name);
    }

    public FilterRule(String id, String name, EntityReference<FilterRuleSet> parent) {
        super(id, name, parent);
    }

    public FilterRule(String name, EntityReference<FilterRuleSet> parent) {
        super(name, parent);
    }

    public FilterRule(EntityReference<FilterRuleSet> parent) {
        super(parent);
    }

    public FilterRule(FilterRuleSet parent) {
        super(parent);
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public BeanMap<Condition> getConditions() {
        return conditions;
    }

    /**
     * Replaces the whole map. clearAllConditions later clears the map given here, so it needs to
     * be non-null by then.
     */
    public void setConditions(BeanMap<Condition> conditions) {
        this.conditions = conditions;
    }

    public Integer getQuantityOfRecords() {
        return quantityOfRecords;
    }

    public void setQuantityOfRecords(Integer quantityOfRecords) {
        this.quantityOfRecords = quantityOfRecords;
    }

    /**
     * Clears the map in place, so any holder of the map from getConditions sees it empty too. The
     * result is always true.
     */
    @JsonIgnore
    @Transient
    public boolean clearAllConditions() {
        this.conditions.clear();
        return true;
    }

    /**
     * Supplies the class that ParentChild.getParentName turns into the simple name
     * "FilterRuleSet".
     */
    @Override
    @JsonIgnore
    @Transient
    public Class<FilterRuleSet> getParentClass() {
        return FilterRuleSet.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ParentChild<FilterRuleSet> getParentChild() {
        return this;
    }
}
