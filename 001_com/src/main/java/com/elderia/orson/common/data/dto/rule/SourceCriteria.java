/*
 * Holds one comparison criterion: a reference operand pointing at an entity attribute, an
 * operator, and a comparison operand whose value type is the parameter X. The fields are only
 * stored and returned; nothing here evaluates the criterion.
 */
package com.elderia.orson.common.data.dto.rule;

import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.enums.ComparisonOperator;

import org.selnotia.baseutils.dto.BaseDTO;

public class SourceCriteria<X> extends BaseDTO {

    private Operand<EntityAttributeReference> referenceElement;
    /**
     * Unlike Condition, this has no default operator, so it stays null until given through the
     * constructor or setOperator.
     */
    private ComparisonOperator operator;
    private Operand<X> comparisonElement;

    public SourceCriteria() {
    }

    /**
     * The comparator argument is stored as operator; all three arguments are stored as passed,
     * null included.
     */
    public SourceCriteria(Operand<EntityAttributeReference> referenceElement, ComparisonOperator comparator, Operand<X> comparisonElement) {
        this.referenceElement = referenceElement;
        this.operator = comparator;
        this.comparisonElement = comparisonElement;
    }

    public Operand<EntityAttributeReference> getReferenceElement() {
        return referenceElement;
    }

    public void setReferenceElement(Operand<EntityAttributeReference> referenceElement) {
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

}
