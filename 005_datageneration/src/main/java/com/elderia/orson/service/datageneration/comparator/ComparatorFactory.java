/*
 * Picks a Comparator implementation from a value's DataType and ValueType. A null value returns
 * NullComparator before any type lookup. Single values and lists share the per-type comparators,
 * and ranges map to range comparators for numbers and dates only. Any other combination falls back
 * to BaseComparator, which supports only the equality operators.
 */
package com.elderia.orson.service.datageneration.comparator;

import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

public class ComparatorFactory {

    private ComparatorFactory() {

    }

    public static<T> Comparator<T> getComparator(final T value) throws ClassNotFoundException {

        if (value != null) {
            return getComparator(DataType.getDataType(value), ValueType.getValueType(value));
        }
        else {
            return new NullComparator<>();
        }
    }

    public static Comparator getComparator(final DataType dataType) {

        switch (dataType) {
            case STRING:
                return new StringComparator();
            case NUMBER:
                return new NumberComparator();
            case BOOLEAN:
                return new BooleanComparator();
            case DATE:
                return new DateComparator();
            case EMPTY:
                return new NullComparator();
            default:
                return new BaseComparator();
        }
    }

    public static Comparator getComparator(final DataType dataType, final ValueType type) {

        switch(type) {
            case VALUE:
                //fall through
            case LIST:
                return getComparator(dataType);
            // A RANGE of any type other than NUMBER or DATE leaves the inner switch without
            // returning and falls through to the default BaseComparator.
            case RANGE:
                switch (dataType) {
                    case NUMBER:
                        return new NumberRangeComparator();
                    case DATE:
                        return new DateRangeComparator();
                }
            //fall through
            default:
                return new BaseComparator<>();
        }
    }
}
