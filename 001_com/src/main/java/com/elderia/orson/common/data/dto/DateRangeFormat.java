/*
 * Reads and writes date ranges as text of the form "min - max", with both ends in MM/dd/yyyy.
 * parse binds strings, numbers and nodes to a DateRange through ClassLoadUtil, and getValue
 * returns that range's current value. format passes through strings that contain a dash, and
 * renders NumberRange objects and maps with a two-date MessageFormat pattern.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.beans.Transient;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DateRangeFormat extends Format {

	private static final String PATTERN = "{0,date,MM/dd/yyyy} - {1,date,MM/dd/yyyy}";
	private static final String DATE_PATTERN = "MM/dd/yyyy";
	
	
	private SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
	/**
	 * These are fixed once: DEFAULT_VALUE when the class loads, MIN and MAX when each instance is
	 * created. MAX therefore does not track the current time.
	 */
	private static final DateRange DEFAULT_VALUE = new DateRange(new Date(0), new Date());
	private MessageFormat textFormatter = new MessageFormat(PATTERN);
	Date MAX = new Date();
	Date MIN = new Date(0);
	
	public DateRangeFormat() {
		super(DataType.DATE);
		setPattern(DATE_PATTERN);
		setDefaultValue(DEFAULT_VALUE);
        setValueType(ValueType.RANGE);
	}
	
	@Override
	public DateRange parse(Object object) throws Exception {
		// Other data types, or a ClassNotFoundException while binding, leave this default range
		// from MIN to MAX. Any other exception propagates to the caller.
		DateRange range = new DateRange(MIN, MAX);
		if(FormatUtils.isValid(object)) {
			try {
				DataType dataType = DataType.getDataType(object);
				switch(dataType) {
				case STRING:
					range = ClassLoadUtil.bindObjectDate(object, DateRange.class);
					break;
				case NUMBER:
					range = ClassLoadUtil.bindObject(object, DateRange.class);
					break;
				case NODE:
					range = ClassLoadUtil.bindObject(object, DateRange.class);
					break;
				default:
					break;
				}
			} catch (ClassNotFoundException ex) {
	            InternalLogger.log(getClass(), "ERROR - ", ex);
			}
		}
		return range;
	}

	@Override
	public String format(Object object) {
		String result = null;
		if(FormatUtils.isValid(object)) {
			if(NumberRange.class.isAssignableFrom(object.getClass())) {
				try {
					result = format(ClassLoadUtil.bindObject(object, NumberRange.class));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				try {
					DataType type = DataType.getDataType(object);
					switch (type) { 
					case STRING:
						// A string without a dash is not treated as a range and gives null.
						if(String.valueOf(object).contains("-")) {
							result = String.valueOf(object);
						}
						break;
					case NODE:
						if(Map.class.isAssignableFrom(object.getClass())) {
							result = format(ClassLoadUtil.bindObject(object, NumberRange.class));
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Renders two values with the date pattern, so two Dates become their MM/dd/yyyy forms joined
	 * by " - ".
	 */
	public String format(Object min, Object max) throws Exception {
		return MessageFormat.format(PATTERN, min, max);
	}
	
	
	public String format(NumberRange object)  {
		return textFormatter.format(new Object[] {object.getMinValue(), object.getMaxValue()});
	}
	
	/**
	 * Replaces only the first match: replaceChar("a-b-c", "-", "/") returns "a/b-c". With no
	 * match, the input comes back unchanged.
	 */
	public static String replaceChar(String string, String substring, String replacementString) {
				
		int index = string.indexOf(substring);
		if(index==-1) {
			return string;
		}
		return string.substring(0,index) + replacementString + string.substring(index+substring.length());
	}
	
	@Override
	@JsonIgnore
	@Transient
	public Date getValue(Object object) throws Exception {
		return parse(object).getValue();
	}

	
}
