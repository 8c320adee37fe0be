/*
 * Parses and prints numbers for the NUMBER data type, and offers static helpers that classify a
 * value by its string form. parse turns any valid input into a Long or Double and records which
 * one in the class name. format renders through the MessageFormat pattern held in the pattern
 * field, and setPattern keeps that field and the cached textFormatter in step. A value counts as
 * decimal when its trimmed text is numeric and contains a dot, so 3.0 is decimal and 3 is not.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.beans.Transient;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.selnotia.baseutils.util.FormatUtils;

public class NumberFormat extends Format<Number>{
	private static final String PATTERN = "###,###,###,##0.###############";
	private static final String FORMAT_PATTERN = "{0,number,###,###,###,##0.###############}";
	public static final Number DEFAULT_VALUE = 0;
	
	@JsonIgnore
	private transient java.text.NumberFormat formatter = java.text.NumberFormat.getNumberInstance(Locale.getDefault());
	
	@JsonIgnore
	private transient MessageFormat textFormatter = new MessageFormat(FORMAT_PATTERN);
	
	public NumberFormat() {
		super(DataType.NUMBER);
		this.setDefaultValue(DEFAULT_VALUE);
		this.setPattern(FORMAT_PATTERN);
	}
	
	public NumberFormat(ValueType valueType, String className, String pattern, Number defaultValue, Number...options) {
		super(DataType.NUMBER, valueType, className, pattern, defaultValue, options);
	}
	
	public NumberFormat(ValueType valueType, String className) {
		super(DataType.NUMBER, valueType, className);
		this.setDefaultValue(DEFAULT_VALUE);
		this.setPattern(FORMAT_PATTERN);
	}
		
	@Override
	public void setPattern(String pattern){
		// Invalid patterns are ignored, which leaves the current pattern and formatter unchanged.
		if(FormatUtils.isValid(pattern)){
			super.setPattern(pattern);
			this.textFormatter.applyPattern(this.pattern);
		}
	}
	
	@Override
	public Number parse(Object object) {
		// Invalid input returns the default 0 and leaves the class name as it was.
		Number num = DEFAULT_VALUE;
		if(FormatUtils.isValid(object)) {
			num = getNumber(object);
			if(isDecimal(object)) {
				this.setClassName(Double.class.getCanonicalName());
			}else {
				this.setClassName(Long.class.getCanonicalName());
			}			
		}
		return num;
	}
	
	@Override
	public String format(Object object){
		// With the default pattern, 1234567.5 prints as 1,234,567.5 with up to fifteen fraction
		// digits, using the default locale's separators.
		return MessageFormat.format(this.pattern, object);
	}

	@Override
	@JsonIgnore
	@Transient
	public Number getValue(Object object) throws Exception {
		return parse(object);
	}
	
	public static <T> Number getNumber(T value){
		if(FormatUtils.isValid(value)){
			boolean isDecimal = isDecimal(value);
			// Input that is valid but not numeric is parsed from the DataKeys.ZERO text instead.
			String stringValue = isNumber(value) ? String.valueOf(value).trim() : DataKeys.ZERO.toString();
			if(isDecimal){
				return Double.parseDouble(stringValue);
			}else{
				return Long.parseLong(stringValue);
			}
		}
		return DEFAULT_VALUE;
	}
	
	public static <T extends Number> T ensureNumber(T value, T defaultValue) {
		return isNumber(value) ? value : defaultValue;  
	}

	public static <T> Number getNumber(T value, T defValue){
		return value == null || String.valueOf(value).equals("null") ? getNumber(defValue) : getNumber(value);
	}
	
	public static <T> boolean isDecimal(T value){
    	
    	return FormatUtils.isValid(value) && NumberUtils.isNumber(String.valueOf(value).trim()) && String.valueOf(value).contains(".");
    }
    
    public static <T> boolean isIntegral(T value){
    	// Strips one leading minus and then requires only digits, so -42 is integral while 4.2 and
    	// 1e5 are not.
    	return FormatUtils.isValid(value) && NumberUtils.isNumber(String.valueOf(value)) && StringUtils.isNumeric(StringUtils.removeStart(String.valueOf(value), "-")) && !isDecimal(value);
    }
    
    public static <T> boolean isNumber(T value){
    	return FormatUtils.isValid(value) && NumberUtils.isNumber(String.valueOf(value).trim());
    }
    
    public static Number decimalRound(Number number, int round){
    	// Example: decimalRound(3.14159, 2) builds the pattern ##0.## and returns 3.14, while a
    	// Long such as 5 is returned unchanged. Locale.ROOT keeps the dot separator so
    	// Double.parseDouble can read the formatted text.
    	Number num = isDecimal(number) ? number.doubleValue() : number.longValue();
    	if(isDecimal(num)) {
    		StringBuilder buffer = new StringBuilder("##0.");
    		for(int i= 0 ; i < round; i++) {
    			buffer.append("#");
    		}
    		DecimalFormat dec = new DecimalFormat(buffer.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT));
    		num = Double.parseDouble(dec.format(num));
    	}
    	return num;
    }
}
