/*
 * Adds ordering to BaseComparator for any Number subtype. Equality uses the reference's equals,
 * while ordering turns both sides into double and compares them as BigDecimal. The collection
 * overloads of BaseComparator call this method, so ordering also works against lists of numbers.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.ComparisonOperator;

import java.math.BigDecimal;

import org.selnotia.baseutils.exception.UncomparableException;

public class NumberComparator extends BaseComparator<Number> {

    @Override
    public Boolean compare(final Number referenceElement, final ComparisonOperator comparison, final Number comparisonElement) throws UncomparableException {

        Boolean result = false;

        switch (comparison) {
            // equals also checks the class, so Integer 5 against Long 5 is not EQUAL, even though
            // GREAT_EQL and LESS_EQL both give true for that pair.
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
            case GREAT_EQL:
                // BigDecimal.valueOf takes the double's shortest decimal form. Example: 2.5
                // against 2 makes compareTo return 1, so GREAT_EQL is true.
                if (BigDecimal.valueOf(referenceElement.doubleValue()).compareTo(BigDecimal.valueOf(comparisonElement.doubleValue())) >= 0) {
                    result = true;
                }
                break;
            case GREATER:
                if (BigDecimal.valueOf(referenceElement.doubleValue()).compareTo(BigDecimal.valueOf(comparisonElement.doubleValue())) > 0) {
                    result = true;
                }
                break;
            case LESS_EQL:
                if (BigDecimal.valueOf(referenceElement.doubleValue()).compareTo(BigDecimal.valueOf(comparisonElement.doubleValue())) <= 0) {
                    result = true;
                }
                break;
            case LESSER:
                if (BigDecimal.valueOf(referenceElement.doubleValue()).compareTo(BigDecimal.valueOf(comparisonElement.doubleValue())) < 0) {
                    result = true;
                }
                break;
        }

        // Operators not listed, such as BETWEEN, leave result false rather than throwing.
        return result;
    }
}
