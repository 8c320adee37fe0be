/*
 * Tests whether a number lies inside or outside a range. The reference NumberRange supplies the
 * value through getValue, and the comparison NumberRange supplies the bounds through getMinValue
 * and getMaxValue. Only BETWEEN and NOT_BETWEEN are handled, and other operators return false.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.dto.NumberRange;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.util.RangeHelper;

import org.selnotia.baseutils.exception.UncomparableException;

public class NumberRangeComparator extends BaseComparator<NumberRange> {

    @Override
    public Boolean compare(NumberRange referenceElement, ComparisonOperator comparison, NumberRange comparisonElement) throws UncomparableException {

        boolean check = false;

        switch (comparison) {
            case BETWEEN:
                check = RangeHelper.isNumberinRange(referenceElement.getValue(), comparisonElement.getMinValue(), comparisonElement.getMaxValue());
                break;
            // NOT_BETWEEN negates the same RangeHelper check, so for any input exactly one of the
            // two operators gives true.
            case NOT_BETWEEN:
                check = !RangeHelper.isNumberinRange(referenceElement.getValue(), comparisonElement.getMinValue(), comparisonElement.getMaxValue());
                break;
        }

        return check;
    }
}
