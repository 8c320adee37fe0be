/*
 * Adds ordering to BaseComparator for java.util.Date, where greater means later in time. The
 * collection overloads of BaseComparator call this method, so the ordering operators also work
 * against lists of dates.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.util.Date;

import org.selnotia.baseutils.exception.UncomparableException;

public class DateComparator extends BaseComparator<Date> {

    @Override
    public Boolean compare(final Date referenceElement, final ComparisonOperator comparison, final Date comparisonElement) throws UncomparableException {

        Boolean result = false;

        switch (comparison) {
            case EQUAL:
            case IN:
                if (referenceElement.equals(comparisonElement)) {
                    result = true;
                }
                break;
            case NOT_EQL:
            case NOT_IN:
                if (!referenceElement.equals(comparisonElement)) {
                    result = true;
                }
                break;
            // GREAT_EQL is built from after or equals: a reference of 10:00 against 09:00 or 10:00
            // gives true, and against 11:00 gives false.
            case GREAT_EQL:
                if (referenceElement.after(comparisonElement) || referenceElement.equals(comparisonElement)) {
                    result = true;
                }
                break;
            case GREATER:
                if (referenceElement.after(comparisonElement)) {
                    result = true;
                }
                break;
            case LESS_EQL:
                if (referenceElement.before(comparisonElement) || referenceElement.equals(comparisonElement)) {
                    result = true;
                }
                break;
            case LESSER:
                if (referenceElement.before(comparisonElement)) {
                    result = true;
                }
                break;
        }

        // Any operator not listed, such as BETWEEN, leaves result false rather than throwing as
        // BaseComparator does.
        return result;
    }
}
