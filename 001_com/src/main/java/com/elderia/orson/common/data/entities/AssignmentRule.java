/*
 * A generic rule entity nested under an AttributeAssignmentRules parent. It holds a reference to a
 * RuleSet, a target type that defaults to Current, and an ordered list of operands typed by T.
 * putUnique builds the unique name from the parent reference's top id, the parent id, the name and
 * the version id, then derives the unique key from that name. Anything that reads the key must
 * therefore run after putUnique.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.enums.TargetType;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.FormatUtils;

public class AssignmentRule<T> extends SubChildEntity implements ParentChild<AttributeAssignmentRules> {

    private EntityReference<RuleSet> rules;
    private TargetType targetType = TargetType.Current;
    /**
     * Starts as an empty mutable list. setOperands replaces the list object instead of adding to
     * it.
     */
    private List<Operand<T>> operands = new ArrayList<>();

    public AssignmentRule() {
    }

    /**
     * Sets only the name, with no parent. Parent-dependent calls such as putUnique need a parent
     * set first.
     */
    public AssignmentRule(String name) {
        setName(name);
    }

    public AssignmentRule(String id, String name, EntityReference<AttributeAssignmentRules> parent) {
        super(id, name, parent);
    }

    public AssignmentRule(String name, EntityReference<AttributeAssignmentRules> parent) {
        super(name, parent);
    }

    public AssignmentRule(EntityReference<AttributeAssignmentRules> parent) {
        super(parent);
    }

    public AssignmentRule(AttributeAssignmentRules parent) {
        super(parent);
    }

    public EntityReference<RuleSet> getRules() {
        return rules;
    }

    public void setRules(EntityReference<RuleSet> rules) {
        this.rules = rules;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public List<Operand<T>> getOperands() {
        return operands;
    }

    public void setOperands(List<Operand<T>> operands) {
        this.operands = operands;
    }

    @Override
    @JsonIgnore
    @Transient
    public void putUnique() {
        // Unlike ChildEntity.putUnique, this does not call initVersion and adds no created date,
        // so it uses whatever version id is already set. It throws NullPointerException when
        // getParent() is null.
        setUniqueName(FormatUtils.joinObjects(getParent().getTopId(), getParentId(), getName(), getVersionId()));
        initUniqueKey();
    }

    @Override
    @JsonIgnore
    @Transient
    public Class<AttributeAssignmentRules> getParentClass() {
        return AttributeAssignmentRules.class;
    }

    @Override
    @JsonIgnore
    @Transient
    public ParentChild<AttributeAssignmentRules> getParentChild() {
        return this;
    }

}
