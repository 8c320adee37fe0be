/*
 * Compares strings with only the equality operators of BaseComparator. Matching uses String.equals
 * and is case-sensitive, so "A" and "a" are not EQUAL, and ordering operators throw
 * UncomparableException.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import org.selnotia.baseutils.exception.UncomparableException;

public class StringComparator extends BaseComparator<String> {

    @Override
    public Boolean compare(final String referenceElement, final ComparisonOperator comparison, final String comparisonElement) throws UncomparableException {

       return super.compare(referenceElement, comparison, comparisonElement);
    }
}
