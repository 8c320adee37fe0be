/*
 * Groups filter rules, held as an ordered list of references to FilterRule, under a
 * DeterminingDataSet parent. Its unique key is built from the parent's top id, the parent id and
 * its own unique name.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.FormatUtils;

public class FilterRuleSet extends ChildEntity implements CoverageChild {

    private static final long serialVersionUID = -48937283049593303L;
    /**
     * Holds references only, starting empty. Order is kept and duplicates are allowed. clearRules
     * empties this list in place.
     */
    private List<EntityReference<FilterRule>> rules = new ArrayList<>();

    public FilterRuleSet() {
    }

    public FilterRuleSet(String name) {
        super(name);
    }

    public FilterRuleSet(String id, String name) {
        super(id, name);
    }

    public FilterRuleSet(String id, String name, EntityReference<DeterminingDataSet> parent) {
        super(id, name, parent);
    }

    public FilterRuleSet(String name, EntityReference<DeterminingDataSet> parent) {
        super(name, parent);
    }

    public FilterRuleSet(EntityReference<DeterminingDataSet> parent) {
        super(parent);
    }

    public FilterRuleSet(DeterminingDataSet parent) {
        super(parent);
    }

    public List<EntityReference<FilterRule>> getRules() {
        return rules;
    }

    public void setRules(List<EntityReference<FilterRule>> rules) {
        this.rules = rules;
    }

    public void clearRules() {
        this.rules.clear();
    }

    /**
     * Needs a parent: getParent() is dereferenced directly. For a top id T, parent id P and unique
     * name U, the three are joined by FormatUtils.joinObjects in that order.
     */
    @Override
    public void initUniqueKey() {
        this.setUniqueKey(FormatUtils.joinObjects(this.getParent().getTopId(), this.getParentId(), this.getUniqueName()));
    }

    @Override
    @JsonIgnore
    @Transient
    public CoverageChild getParentChild() {
        return this;
    }
}
