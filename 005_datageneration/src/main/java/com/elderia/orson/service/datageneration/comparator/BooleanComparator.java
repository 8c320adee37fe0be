/*
 * Compares Boolean values with only the equality operators of BaseComparator; ordering operators
 * such as GREATER throw UncomparableException.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import org.selnotia.baseutils.exception.UncomparableException;

public class BooleanComparator extends BaseComparator<Boolean> {

    @Override
    public Boolean compare(Boolean referenceElement, ComparisonOperator comparison, Boolean comparisonElement) throws UncomparableException {

        return super.compare(referenceElement, comparison, comparisonElement);
    }
}
