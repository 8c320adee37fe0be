/*
 * Pins down the range rules: how range text becomes number bounds, inclusive versus exclusive
 * bounds, values drawn or pulled into ranges, how FormatFactory chooses a format class, and how
 * range formats write and read text.
 */
package com.elderia.orson.common.data.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elderia.orson.common.data.dto.BooleanFormat;
import com.elderia.orson.common.data.dto.DateRange;
import com.elderia.orson.common.data.dto.DateRangeFormat;
import com.elderia.orson.common.data.dto.Format;
import com.elderia.orson.common.data.dto.FormatFactory;
import com.elderia.orson.common.data.dto.NumberFormat;
import com.elderia.orson.common.data.dto.NumberRange;
import com.elderia.orson.common.data.dto.NumberRangeFormat;
import com.elderia.orson.common.data.dto.StringFormat;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.SourceType;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.serialization.DeserializeUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The range and format rules data generation and coverage rest on. */
class RangeAndFormatRulesTest {

    private static void assertRange(String text, long min, long max) throws Exception {
        NumberRange range = RangeHelper.getNumberRange(text);
        assertEquals(min, range.getMinValue().longValue(), text);
        assertEquals(max, range.getMaxValue().longValue(), text);
    }

    @Test
    void rangeTextGivesBoundsWithOpenEndsReversalAndFallback() throws Exception {
        // Spaces around the dash are allowed, a missing low bound becomes 0, a missing high bound
        // Integer.MAX_VALUE, reversed bounds are swapped, and text that is not a range falls back
        // to 0 to Integer.MAX_VALUE.
        assertRange("10 - 20", 10, 20);
        assertRange("-20", 0, 20);
        assertRange("30-", 30, Integer.MAX_VALUE);
        assertRange("20-10", 10, 20);
        assertRange("abc", 0, Integer.MAX_VALUE);
        // With equal bounds, 5-5, the only possible number is 5.
        assertEquals(5.0, RangeHelper.getNumberInRange("5-5").doubleValue());
    }

    @Test
    void numberRangeBoundsAreInclusiveAndKeepItsValueInside() throws Exception {
        // Both ends count as inside, and null is reported as outside.
        assertTrue(RangeHelper.isNumberinRange(10, 10, 20));
        assertTrue(RangeHelper.isNumberinRange(20, 10, 20));
        assertFalse(RangeHelper.isNumberinRange(21, 10, 20));
        assertFalse(RangeHelper.isNumberinRange(null, 10, 20));
        for (int i = 0; i < 50; i++) {
            // The bounds are passed high first, yet fifty draws all fall within 3 to 9.
            Integer n = RangeHelper.getNumberInRange(Integer.valueOf(9), Integer.valueOf(3));
            assertTrue(n >= 3 && n <= 9, "drawn " + n);
        }
        NumberRange range = new NumberRange(1.5, 2.5);
        // Setting 7 on a range of 1.5 to 2.5 does not store 7; the value read back lies inside the
        // range.
        range.setValue(7);
        double v = range.getValue().doubleValue();
        assertTrue(v >= 1.5 && v <= 2.5, "value " + v);
    }

    @Test
    void dateRangeDrawsInsideAndIgnoresOutsideValues() {
        Date min = new Date(1_600_000_000_000L);
        Date max = new Date(1_700_000_000_000L);
        // Unlike number ranges, a date equal to the lower bound is not in range.
        assertFalse(DateRangeHelper.isDateinRange(min, min, max));
        DateRange range = new DateRange(min, max);
        // An outside date is replaced by one strictly between the bounds.
        range.setValue(new Date(1_800_000_000_000L));
        Date value = range.getValue();
        assertTrue(value.after(min) && value.before(max), "value " + value);
    }

    @Test
    void formatFactoryPicksTheFormatByTypeShapeAndValue() throws Exception {
        FormatFactory factory = FormatFactory.getInstance();
        assertInstanceOf(NumberRangeFormat.class, factory.getFormat(DataType.NUMBER, ValueType.RANGE));
        assertInstanceOf(DateRangeFormat.class, factory.getFormat(new Date(0), new Date()));
        // There is no string range format, so the factory returns null.
        assertNull(factory.getFormat(DataType.STRING, ValueType.RANGE));
        assertInstanceOf(NumberFormat.class, factory.getFormat(Integer.valueOf(42)));
        // A list of strings gives a StringFormat marked as LIST rather than a list-specific class.
        Format<String> list = factory.getFormat(List.of("a", "b"));
        assertInstanceOf(StringFormat.class, list);
        assertEquals(ValueType.LIST, list.getValueType());
        NumberRange parsed = new NumberRangeFormat().parse("10 - 20");
        assertEquals(List.of(10L, 20L), List.of(parsed.getMinValue(), parsed.getMaxValue()));
        // Unlike RangeHelper, which falls back for text like abc, the format returns null for text
        // it cannot read.
        assertNull(new NumberRangeFormat().parse("a-b"));
    }

    @Test
    void formatFactoryRebuildsAFormatWhoseClassDoesNotFitItsDataType() throws Exception {
        Format<String> stale = new StringFormat();
        // The class says string but the data type says number; the factory goes by the data type
        // and keeps the pattern.
        stale.setDataType(DataType.NUMBER);
        stale.setPattern("#0.00");
        Format<?> rebuilt = FormatFactory.getInstance().getFormat(stale);
        assertInstanceOf(NumberFormat.class, rebuilt);
        assertEquals("#0.00", rebuilt.getPattern());
        assertEquals(Number.class.getCanonicalName(), rebuilt.getClassName());
    }

    @Test
    void rangesAreWrittenAsTextAndOddInputKeepsItsMeaning() throws Exception {
        NumberRangeFormat numbers = new NumberRangeFormat();
        assertEquals("10 - 20", numbers.format(new NumberRange(10L, 20L)));
        assertEquals("10 - 20", numbers.format((Object) new NumberRange(10L, 20L)));
        assertNull(numbers.getValue("a-b"));
        DateRangeFormat dates = new DateRangeFormat();
        // 43_200_000 ms is twelve hours, so the bounds are noon on 1 and 2 January 1970 UTC, and
        // the calendar days stay the same in UTC or any zone from UTC−12 to UTC+11.
        NumberRange days = new NumberRange(43_200_000L, 86_400_000L + 43_200_000L);
        assertEquals("01/01/1970 - 01/02/1970", dates.format(days));
        assertEquals("01/01/1970 - 01/02/1970", dates.format((Object) days));
        assertNotNull(DateRangeHelper.getDateInRange("10-20"));

        // These three checks cover parsing yes as true, naming a system function source type, and
        // turning a list of ints into a byte array.
        assertTrue(new BooleanFormat().parse("yes"));
        assertEquals(SourceType.SYSTEM_FUNCTION, SourceType.getSourceType("GLOBAL_ROWNUMBER"));
        FileStream file = DeserializeUtil.mapToObject(Map.of("bytestream", List.of(1, 2, 3)), new FileStream());
        assertArrayEquals(new byte[] {1, 2, 3}, file.getBytestream());
    }
}
