/*
 * Contract for comparing values under a ComparisonOperator, with one overload for each mix of
 * single element and collection on the reference and comparison sides. Each method may throw
 * UncomparableException when the operator does not apply.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.util.Collection;

import org.selnotia.baseutils.exception.UncomparableException;

public interface Comparator<T> {

    <X> Boolean compareAttributes(final T referenceElement, final ComparisonOperator comparison, final X comparisonElement) throws UncomparableException;

    /**
     * The reference comes first and the comparison value last, so for GREATER the result says
     * whether the reference exceeds the comparison value.
     */
    Boolean compare(final T referenceElement, final ComparisonOperator comparison, final T comparisonElement) throws UncomparableException;

    Boolean compare(final T referenceElement, final ComparisonOperator comparison, final Collection<T> comparisonElements) throws UncomparableException;

    Boolean compare(final Collection<T> referenceElements, final ComparisonOperator comparison, final T comparisonElement) throws UncomparableException;

    Boolean compare(final Collection<T> referenceElements, final ComparisonOperator comparison, final Collection<T> comparisonElements) throws UncomparableException;
}
