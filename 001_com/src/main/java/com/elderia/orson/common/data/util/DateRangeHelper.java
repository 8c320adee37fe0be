/*
 * Picks dates inside a range, tests whether a date lies in a range, and prints ranges. The typed
 * overloads turn their endpoints into Dates and call getDateInRange(Date, Date). That method
 * replaces a null minimum with epoch zero and a null maximum with the current time, then hands the
 * millisecond values to RangeHelper.getNumberInRange. RangeType sorts range strings by regex.
 */
package com.elderia.orson.common.data.util;

import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.selnotia.baseutils.util.InternalLogger;

public class DateRangeHelper {

	private DateRangeHelper() {
		super();
	}

	private static final String PATTERN = "MM/dd/yyyy HH:mm:ss";
	/**
	 * These are the search and replace pair for removing spaces from range strings.
	 */
	private static final String[] PLACE = { " ", "" };
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(PATTERN);

	public static <T> Date getDateInRange(T min, T max, DataType dataType) throws Exception {
		// Endpoints go through DataTypeHelper.getDate with its default pattern, so string
		// endpoints must be in MM/dd/yyyy form.
		return getDateInRange(DataTypeHelper.getDate(min), DataTypeHelper.getDate(max));
	}

	public static <T extends Number> Date getDateInRange(T min, T max) throws ClassNotFoundException {
		// Number endpoints are read as epoch milliseconds; a null endpoint throws
		// NullPointerException.
		return getDateInRange(new Date(min.longValue()), new Date(max.longValue()));
	}

	public static Date getDateInRange(String rangeString) {
		// This strips every space, so "1 - 5" becomes "1-5".
		String range = rangeString.replaceAll(PLACE[0], PLACE[1]);
		RangeType.getType(range);
		Date[] values = new Date[2];
		// Both array slots are still null, so the call falls back to the default bounds.
		return getDateInRange(values[0], values[1]);
	}

	public static Date getDateInRange(Date min, Date max) {
		if(min == null) {
			min = DataTypeHelper.getMinDateValue();
		}
		if(max == null) {
			max = DataTypeHelper.getMaxDateValue();
		}
		// If the lookup fails, value stays 0 and the epoch date is returned.
		Number value = 0L;
		try {
			value = RangeHelper.getNumberInRange(Long.valueOf(min.getTime()), Long.valueOf(max.getTime()));
		} catch (ClassNotFoundException e) {
			InternalLogger.log(DateRangeHelper.class,
				"ERROR: public static Date getDateInRange(Date min, Date max) : FAILED | ClassNotFoundException : " + e);
		}
		return new Date(value.longValue());
	}

	public static Boolean isDateinRange(Date refEl, Date min, Date max) {
		if(min == null) {
			min = DataTypeHelper.getMinDateValue();
		}
		if(max == null) {
			max = DataTypeHelper.getMaxDateValue();
		}
		// The comparison is strict: a date equal to min or max gives false, and a null refEl
		// throws NullPointerException.
		return refEl.after(min) && refEl.before(max);
	}

	private static final String outputPattern = "{0} - {1}";

	public static <T> String rangeToString(T minValue, T maxValue, DataType dataType) {
		// Only the case where both ends are null is short-cut; a single null end still goes
		// through format.
		if(minValue == null && maxValue == null) {
			return "N/A";
		}
		String min = DataTypeHelper.format(minValue, dataType, ValueType.VALUE);
		String max = DataTypeHelper.format(maxValue, dataType, ValueType.VALUE);
		// Two DATE values give, for example, "01/02/2020 - 03/04/2020".
		return MessageFormat.format(outputPattern, min, max);
	}

	/**
	 * The date range type
	 */
	private enum RangeType {
		/**
		 * String.matches needs the whole string to match. So MIDDLE takes "1-5" or "1.5-2", START
		 * takes only strings beginning with "-" such as "-5", and END takes strings ending with
		 * "-" such as "5-".
		 */
		NONE, MIDDLE("^\\d+\\.*\\d*-\\d+\\.*\\d*$", "{0,date}-{1,date}"), START("-\\d+\\.*\\d*$", "-{0,date}"),
		END("^\\d+\\.*\\d*-", "{0,date}-");

		/**
		 * NONE keeps the literal regex "NONE", so the only string it matches is "NONE".
		 */
		private String regex = "NONE";
		private String pattern = null;

		RangeType() {

		}

		RangeType(String regex, String pattern) {
			this.regex = regex;
			this.pattern = pattern;
		}

		/**
		 * @return the regex
		 */
		public String getRegex() {
			return this.regex;
		}

		/**
		 * @return the pattern
		 */
		public String getPattern() {
			return this.pattern;
		}

		public static RangeType getType(String base) {
			boolean matching;
			// Types are tried in declaration order, and the first match wins; with no match the
			// result is NONE.
			for(RangeType rType : RangeType.values()) {
				matching = base.matches(rType.getRegex());
				if(matching) {
					return rType;
				}
			}
			return RangeType.NONE;
		}
	}
}
