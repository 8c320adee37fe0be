/*
 * Tests whether a date lies inside or outside a range. The reference DateRange supplies the single
 * value through getValue, and the comparison DateRange supplies the bounds through getMinValue and
 * getMaxValue. Only BETWEEN and NOT_BETWEEN are handled; any other operator returns false.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.dto.DateRange;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.util.DateRangeHelper;


import org.selnotia.baseutils.exception.UncomparableException;

public class DateRangeComparator extends BaseComparator<DateRange> {

    @Override
    public Boolean compare(DateRange referenceElement, ComparisonOperator comparison, DateRange comparisonElement) throws UncomparableException {

        boolean check = false;

        switch (comparison) {
            case BETWEEN:
                check = DateRangeHelper.isDateinRange(referenceElement.getValue(), comparisonElement.getMinValue(), comparisonElement.getMaxValue());
                break;
            case NOT_BETWEEN:
                // NOT_BETWEEN is the exact negation of the BETWEEN check.
                check = !DateRangeHelper.isDateinRange(referenceElement.getValue(), comparisonElement.getMinValue(), comparisonElement.getMaxValue());
                break;
        }

        return check;
    }
}
