/*
 * Converts loosely typed values into Number, Boolean, Date and display strings. getDate chooses
 * its conversion from DataType.getDataType(value): dates and numbers are read as epoch
 * milliseconds, and strings are parsed with a pattern that defaults to MM/dd/yyyy. format works
 * the other way, driven by a requested DataType: it formats collections element by element and
 * uses Formatter to read booleans and numbers as JSON. In getDate and format, errors are logged
 * and the result is null.
 */
package com.elderia.orson.common.data.util;

import com.elderia.orson.common.data.dto.NumberFormat;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DataTypeHelper {

	private DataTypeHelper() {
		super();
	}

	public static <T> Boolean isDate(T value) {
		// This is a text test: any value whose string form holds "/" or "-" passes, so "-5" also
		// counts as a date.
		return Date.class.isInstance(value) || String.valueOf(value).contains("/") || String.valueOf(value).contains("-");
	}

	public static <T> Number getNumber(T value) {
		return NumberFormat.getNumber(value);
	}

	public static <T> Number getNumber(T value, T defValue) {
		// A null value, or one whose string form is "null", falls back to defValue.
		return (value != null && !String.valueOf(value).equals("null")) ? getNumber(value) : getNumber(defValue);
	}

	public static <T> Boolean getBoolean(T value) {
		Formatter formatter = new Formatter();
		// Formatter.parseBoolean gives null unless the text is "true" or "false" in any case, or a
		// single y/Y/1 or n/N/0.
		return formatter.parseBoolean(String.valueOf(value));
	}

	public static <T> Date getDate(T value, String... pattern) {
		Date date = null;
		try {
			InternalLogger.log(DataTypeHelper.class, ">>>>>>: getDate() :  pattern[0]: ",
				(pattern != null && pattern.length > 0) ? pattern[0] : null);
			switch (DataType.getDataType(value)){
				case DATE:
					// DATE and NUMBER both go through getNumber(...).longValue(), so the value
					// becomes epoch milliseconds.
					date = new Date(getNumber(value).longValue());
					break;
				case NUMBER:
					date = new Date(getNumber(value).longValue());
					break;
				case STRING:
					String pttrn = "MM/dd/yyyy";
					if(pattern != null && pattern.length > 0) {
						pttrn = pattern[0];
					}
					SimpleDateFormat formatter = new SimpleDateFormat(pttrn);
					// SimpleDateFormat is lenient by default, so "13/01/2020" rolls over into
					// January 2021 instead of failing. A ParseException is caught below and date
					// stays null.
					date = formatter.parse(value.toString());
					break;
				default:
					break;
			}
		} catch (ClassNotFoundException | ParseException e) {
			e.printStackTrace();
			InternalLogger.log(DataTypeHelper.class, "ERROR: getDate() : ", e);
		}
		return date;
	}

	public static <T> Date getDateDefaultValue(DataType dataType, ValueType type) {
		// The current time is formatted and parsed back. With DATE, "MM/dd/yyyy" text is read by
		// getDate's default pattern, giving today at local midnight.
		String dateString = format(new Date(), dataType, type);
		return getDate(dateString);
	}

	public static Date getMinDateValue() {
		// Epoch zero, 1970-01-01T00:00:00 UTC, is the lower bound used when no minimum is given.
		return new Date(0L);
	}

	public static Date getMaxDateValue() {
		return getMaxDateValue(getMinDateValue());
	}

	public static Date getMaxDateValue(Date minValue) {
		if(minValue == null) {
			minValue = getMinDateValue();
		}
		// The result is the current moment.
		return Calendar.getInstance().getTime();
	}

	public static String format(Collection<?> objects, DataType dataType, ValueType type) {
		List<String> formatList = new ArrayList<String>();
		Formatter formatter = new Formatter();
		for(Object object : objects) {
			formatList.add(format(object, dataType, type));
		}
		return FormatUtils.arrayToString(formatList);
	}

	public static String format(Object object, DataType dataType, ValueType type) {
		String result = null;
		try {
			// A collection is bound to a List and handed to the collection overload, which joins
			// the formatted elements with FormatUtils.arrayToString.
			if(object != null && FormatUtils.isCollection(object)) {
				List<?> list = ClassLoadUtil.bindObject(object, List.class);
				return format(list, dataType, type);
			}
			Formatter formatter = new Formatter();
			switch (dataType){
				case BOOLEAN:
					// Gson reads the string form as JSON, so "true" becomes Boolean.TRUE.
					// Formatter.format(Boolean) returns String.valueOf.
					Boolean bool = formatter.parseObject(String.valueOf(object), Boolean.class);
					formatter.setPattern("{0}");
					result = formatter.format(bool);
					break;
				case DATE:
					// A non-Date object throws ClassCastException here, which is caught below,
					// leaving the result null.
					result = new SimpleDateFormat("MM/dd/yyyy").format(Date.class.cast(object));
					break;
				case NUMBER:
					Number number = formatter.parseObject(String.valueOf(object), Number.class);
					// This gives grouping and up to 15 fraction digits: "1234567.5" gives
					// "1,234,567.5" and "1000" gives "1,000".
					formatter.setPattern("###,###,###,##0.###############");
					result = formatter.format(number);
					break;
				case STRING:
					result = String.valueOf(object);
					break;
				default:
					// Any other type is written out as JSON.
					result = ClassLoadUtil.toJsonString(object);
					break;
			}
		} catch (Exception e) {
			// Every failure is logged and null is returned.
			InternalLogger.log(" ERROR: Cannot parse \"" + String.valueOf(object) + "\"");
			e.printStackTrace();
		}
		return result;
	}

	public static <T> boolean isValid(T value) {
		return FormatUtils.isValid(value);
	}

}
