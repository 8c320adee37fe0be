/*
 * Holds a pair of Comparable bounds and converts between that pair and a "min - max" text form.
 * convertToRange parses the text into two BigDecimal bounds. toString writes it back, using plain
 * notation for whole-number decimals, so a bound such as 1E+3 prints as 1000.
 */
package com.elderia.orson.data.extractor.db;

import java.math.BigDecimal;

public class ProfilingRange {
    private Comparable minValue;
    private Comparable maxValue;

    public ProfilingRange() {
        // Do nothing.
    }

    public ProfilingRange(Comparable minValue, Comparable maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Returns null for a non-string, for null, or for text that does not split into exactly two
     * parts on " - ". A part that is not a number throws NumberFormatException. For example, "10 -
     * 20.5" gives bounds 10 and 20.5.
     */
    public static ProfilingRange convertToRange(Object value) {
        if (value instanceof String) {
            String range = ((String) value);

            if (range != null) {
                String[] parts = range.split(" - ");

                if (parts.length == 2) {
                    return new ProfilingRange(new BigDecimal(parts[0]), new BigDecimal(parts[1]));
                }
            }
        }

        return null;
    }

    public Comparable getMinValue() {
        return minValue;
    }

    public void setMinValue(Comparable minValue) {
        this.minValue = minValue;
    }

    public Comparable getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Comparable maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Both bounds must be non-null. The max is cast to BigDecimal only when the min is one. A
     * fraction such as 2.5 keeps the default toString form.
     */
    @Override
    public String toString() {
        String minValStr = minValue.toString();
        String maxValStr = maxValue.toString();

        if (minValue instanceof BigDecimal) {
            if (((BigDecimal) minValue).doubleValue() % 1.0 == 0.0) {
                minValStr = ((BigDecimal) minValue).toPlainString();
            }

            if (((BigDecimal) maxValue).doubleValue() % 1.0 == 0.0) {
                maxValStr = ((BigDecimal) maxValue).toPlainString();
            }
        }

        return minValStr + " - " + maxValStr;
    }
}
