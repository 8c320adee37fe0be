/*
 * Returned by ComparatorFactory for null values and the EMPTY data type. It ignores the operator
 * and compares by identity, so two nulls give true for every operator.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import org.selnotia.baseutils.exception.UncomparableException;

public class NullComparator<T> extends BaseComparator<T> {

    @Override
    public Boolean compare(final T referenceElement, final ComparisonOperator comparison, final T comparisonElement) throws UncomparableException {

        return (referenceElement == comparisonElement);
    }
}
