/*
 * Groups RuleCondition instances under one data generation, keeping them in insertion order. Its
 * unique name is made only from the parent's identity and version. So unlike SubChildEntity's
 * version, it does not use this set's own name or creation date.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;

import java.beans.Transient;
import java.util.LinkedHashSet;

import org.selnotia.baseutils.util.FormatUtils;

public class RuleSet extends SubChildEntity implements DataGenerationChild {

    /**
     * A LinkedHashSet keeps conditions in the order they were added and drops a condition that is
     * equal, by RuleCondition's equals and hashCode, to one already present.
     */
    LinkedHashSet<RuleCondition> conditions = new LinkedHashSet<>();


    public RuleSet() {
    }


    public RuleSet(String name) {
        super(name);
    }


    public RuleSet(String id, String name) {
        super(id, name);
    }


    public RuleSet(String id, String name, EntityReference<DataGeneration> parent) {
        super(id, name, parent);
    }


    public RuleSet(String name, EntityReference<DataGeneration> parent) {
        super(name, parent);
    }


    public RuleSet(EntityReference<DataGeneration> parent) {
        super(parent);
    }


    public RuleSet(DataGeneration parent) {
        super(parent);
    }


    public LinkedHashSet<RuleCondition> getConditions() {
        return conditions;
    }


    public void setConditions(LinkedHashSet<RuleCondition> conditions) {
        this.conditions = conditions;
    }


    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        // Uses the parent's top id, the parent id and the parent's version. getParent must be
        // non-null here, because it is read twice.
        setUniqueName(FormatUtils.joinObjects(getParent().getTopId(), getParentId(), getParent().getVersion()));
        // A fresh random key is set after the name, as in SubChildEntity.
        initUniqueKey();
    }


    @Override
    @JsonIgnore
    @Transient
    public DataGenerationChild getParentChild() {
        return this;
    }

}
