/*
 * Checks that the comparator the factory returns for a number range treats BETWEEN as lying within
 * both bounds of the range operand, and NOT_BETWEEN as its opposite.
 */
package com.elderia.orson.service.datageneration.comparator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.NumberRange;
import com.elderia.orson.common.data.enums.ComparisonOperator;

import org.junit.jupiter.api.Test;

/**
 * A rule condition on a number range holds between both bounds of the compared range.
 */
class RangeComparatorTest {

    @Test
    void betweenTakesBothBoundsOfTheComparedRange() throws Exception {
        Comparator<NumberRange> comparator = ComparatorFactory.getComparator(new NumberRange(1, 10));

        // 7 lies inside 1..10, so BETWEEN holds; 11 is past the upper bound 10, so BETWEEN fails
        // and NOT_BETWEEN holds.
        assertTrue(comparator.compare(new NumberRange(7), ComparisonOperator.BETWEEN, new NumberRange(1, 10)));
        assertFalse(comparator.compare(new NumberRange(11), ComparisonOperator.BETWEEN, new NumberRange(1, 10)));
        assertTrue(comparator.compare(new NumberRange(11), ComparisonOperator.NOT_BETWEEN, new NumberRange(1, 10)));
    }
}
