/*
 * Describes one comparison in a data generation rule: a reference operand of type T, a comparison
 * operator and a comparison operand of type X. The two type parameters let the two sides hold
 * different value types. Most constructors only set the name, id or parent in ChildEntity. The
 * last three constructors also fill in all three parts of the comparison.
 */
package com.elderia.orson.common.data.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.beans.Transient;

public class RuleCondition<T, X> extends ChildEntity implements DataGenerationChild {

    /**
     * The left-hand side of the comparison; the operator is applied with this operand first and
     * comparisonElement second.
     */
    private Operand<T> referenceElement;
    private ComparisonOperator operator;
    private Operand<X> comparisonElement;


    public RuleCondition() {
    }


    public RuleCondition(String name) {
        super(name);
    }


    public RuleCondition(String id, String name) {
        super(id, name);
    }


    public RuleCondition(String id, String name, EntityReference<DataGeneration> parent) {
        super(id, name, parent);
    }


    public RuleCondition(String name, EntityReference<DataGeneration> parent) {
        super(name, parent);
    }


    public RuleCondition(EntityReference<DataGeneration> parent) {
        super(parent);
    }


    public RuleCondition(DataGeneration parent) {
        super(parent);
    }


    /**
     * The parameter named comparator is stored in the operator field.
     */
    public RuleCondition(EntityReference<DataGeneration> parent, Operand<T> referenceElement,
                         ComparisonOperator comparator, Operand<X> comparisonElement) {
        // The parent is given as a reference here, while the next constructor takes the
        // DataGeneration object itself.
        super(parent);
        this.referenceElement = referenceElement;
        this.operator = comparator;
        this.comparisonElement = comparisonElement;
    }


    public RuleCondition(DataGeneration parent, Operand<T> referenceElement,
                         ComparisonOperator comparator, Operand<X> comparisonElement) {
        super(parent);
        this.referenceElement = referenceElement;
        this.operator = comparator;
        this.comparisonElement = comparisonElement;
    }


    /**
     * Builds a condition with no parent, for example as a free-standing item that is added to a
     * RuleSet later.
     */
    public RuleCondition(Operand<T> referenceElement, ComparisonOperator operator, Operand<X> comparisonElement) {
        this.referenceElement = referenceElement;
        this.operator = operator;
        this.comparisonElement = comparisonElement;
    }


    public Operand<T> getReferenceElement() {
        return referenceElement;
    }


    public void setReferenceElement(Operand<T> referenceElement) {
        this.referenceElement = referenceElement;
    }


    public ComparisonOperator getOperator() {
        return operator;
    }


    public void setOperator(ComparisonOperator operator) {
        this.operator = operator;
    }


    public Operand<X> getComparisonElement() {
        return comparisonElement;
    }


    public void setComparisonElement(Operand<X> comparisonElement) {
        this.comparisonElement = comparisonElement;
    }


    /**
     * Returns itself, so the DataGenerationChild view of the condition is the condition.
     */
    @Override
    @JsonIgnore
    @Transient
    public DataGenerationChild getParentChild() {
        return this;
    }

}
