/*
 * Parses and formats Date values with one pattern, MM/dd/yyyy unless a constructor passes another.
 * setPattern keeps a SimpleDateFormat in step with the inherited pattern, so parsing through
 * DataTypeHelper and formatting use the same pattern.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.util.DataTypeHelper;

import java.beans.Transient;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.selnotia.baseutils.util.FormatUtils;

public class DateFormat extends Format<Date> {

	public static final String PATTERN = "MM/dd/yyyy";
	/**
	 * One Date taken when the class loads, shared as the default by every instance.
	 */
	private static final Date DEFAULT_VALUE = new Date();
	
	private SimpleDateFormat formatter = new SimpleDateFormat(PATTERN);
	
	public DateFormat() throws Exception {
		super(DataType.DATE);
		setPattern(PATTERN);
		setDefaultValue(DEFAULT_VALUE);
	}
	
	public DateFormat(ValueType valueType) {
		super(DataType.DATE, valueType);
		setPattern(PATTERN);
		setDefaultValue(DEFAULT_VALUE);
	}

    public DateFormat(ValueType valueType, String pattern) {
        super(DataType.DATE, valueType);
        setPattern(pattern);
        setDefaultValue(DEFAULT_VALUE);
    }

	/**
	 * Forwarding to the formatter after super stores the pattern keeps format from using the old
	 * one.
	 */
	@Override
	public void setPattern(String pattern) {
		super.setPattern(pattern);
		formatter.applyPattern(this.pattern);
	}
	
	@Override
	public Date parse(Object object) {
		if(FormatUtils.isValid(object)) {
			return DataTypeHelper.getDate(object, this.pattern);
		}
		return null;
	}

	@Override
	public String format(Object object) {
		String result = null;
		if(FormatUtils.isValid(object)) {
			try {
				DataType type = DataType.getDataType(object);
				switch (type) { 
				case STRING:
					result = String.valueOf(object);
					break;
				default:
					break;
				}
				// A Date, or a Number of epoch milliseconds, is formatted with the pattern. Other
				// input makes the formatter throw, and the exception is printed. A string then
				// keeps its earlier assignment and comes back unchanged, while other types give
				// null.
				result = formatter.format(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	@JsonIgnore
	@Transient
	public Date getValue(Object object) throws Exception {
		return parse(object);
	}
	
	public static <T> boolean isDate(T value) {
		return FormatUtils.isValid(value) && DataTypeHelper.isDate(value);
	}
}
