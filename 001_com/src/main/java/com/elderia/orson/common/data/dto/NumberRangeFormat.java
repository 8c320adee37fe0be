/*
 * Converts between NumberRange values and text such as "10 - 20", maps or NumberRange objects, for
 * the NUMBER data type with the RANGE value type. parse picks a path from DataType.getDataType of
 * the input. format turns a range back into "min - max" text, and getValue parses first and then
 * asks the resulting range for its value.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.util.RangeHelper;

import java.beans.Transient;
import java.text.MessageFormat;
import java.util.Map;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class NumberRangeFormat extends Format{
	private static final String PATTERN = "{0} - {1}";
        private static final Number DEFAULT_VALUE = -1;
	
	private MessageFormat formatter = new MessageFormat(PATTERN);
	Number MAX = Long.MAX_VALUE;
	Number MIN = 0L;
	
	public NumberRangeFormat() {
		super(DataType.NUMBER);
		this.setValueType(ValueType.RANGE);
	}
	
	public NumberRangeFormat(String className, String pattern, Number defaultValue, Number...options) {
	}
	
	public NumberRangeFormat(String className) throws Exception {
		super(DataType.NUMBER, ValueType.RANGE, className);
	}

	@Override
	public NumberRange parse(Object object) {
		// This starting range is returned for invalid input, for unhandled data types, and when
		// parsing throws, because the exception is only logged.
		NumberRange range = new NumberRange(DEFAULT_VALUE, MIN);
		if(FormatUtils.isValid(object)) {
			try {
				DataType dataType = DataType.getDataType(object);
				switch (dataType) {
				case STRING:
					if(FormatUtils.isValid(object) && String.valueOf(object).contains("-")){
						// All commas are removed.
						String rangeString = String.valueOf(object).replace(",", "");
						if(!rangeString.contains("-")) {
							break;
						}
						// Example: "1,000 - 5,000" loses its commas and spaces to become
						// "1000-5000", then splits into 1000 and 5000, both parsed as base-10
						// Longs.
						String[] parts = rangeString.replaceAll(" ", "").split("-");
						// A part that is not a number, such as the empty first part of "-5-10",
						// makes parse return null instead of the default range.
						if(!NumberFormat.isNumber(parts[0]) || !NumberFormat.isNumber(parts[1])){
							return null;
						}
						Number min = parts[0] != null && !parts[0].trim().isEmpty() ? Long.valueOf(Long.parseLong(parts[0].trim(), 10)) : MIN;
						Number max = parts[1] != null && !parts[1].trim().isEmpty() ? Long.valueOf(Long.parseLong(parts[1].trim(), 10)) : MAX;
						range.putValue(min,max);
					}else {
						// Strings without a dash are left to RangeHelper to interpret.
						range = RangeHelper.getNumberRange(String.valueOf(object));
					}
					break;
				case NODE:
				case NUMBER:
					// Maps and numbers are bound onto a NumberRange by ClassLoadUtil.
					range = ClassLoadUtil.bindObject(object, NumberRange.class);
					break;
				}
			} catch (Exception ex) {
				InternalLogger.log(getClass(), "ERROR - Number range parsing failed.", ex);
			}
		}
		return range;
	}

	@Override
	public String format(Object object) {
		String result = null;
		if(FormatUtils.isValid(object)){
			// Returns null for invalid input, for strings with no dash, and for anything that is
			// not a NumberRange, string or map; strings with a dash pass through unchanged.
			if(NumberRange.class.isAssignableFrom(object.getClass())){
			    try {
					result = format(ClassLoadUtil.bindObject(object, NumberRange.class));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}else {
				try {
					DataType type = DataType.getDataType(object);
					switch (type) {
					case STRING:
						if(String.valueOf(object).contains("-")){
							result = String.valueOf(object);
						}
						break;
					case NODE:
						if(Map.class.isAssignableFrom(object.getClass())){
						    result = format(ClassLoadUtil.bindObject(object, NumberRange.class));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
 	
	public String format(Object min, Object max){
		// MessageFormat formats numeric arguments with the default locale, so 1000 and 5000 give
		// "1,000 - 5,000" in an English locale.
		return MessageFormat.format(PATTERN,min,max);
	}
	
	public String format(NumberRange object) {
		return format(object.getMinValue(), object.getMaxValue());
	}
	
	// Replaces only the first occurrence of substring
	public static String replaceChar(String string, String substring, String replacementString) {
		// Example: replaceChar("a-b-c", "-", "+") gives "a+b-c".
		int i = string.indexOf(substring);
		if (i == -1)
			return string;
		return string.substring(0, i) + replacementString + string.substring(i + substring.length());
	}
	
	@Override
	@JsonIgnore
	@Transient
	public Number getValue(Object object) throws Exception {
		NumberRange range = parse(object);
		// A null range from parse gives null; otherwise NumberRange.getValue may substitute a
		// value derived from the bounds.
		return range != null ? range.getValue() : null;
	}

	
}
