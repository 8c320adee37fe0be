package com.elderia.orson.common.data.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.elderia.orson.common.data.enums.DataType;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.selnotia.baseutils.util.InternalLogger;

public class Formatter {

	/**
	 * Formatter for false as boolean value. It is <b>[nN0]</b>
	 */
	private static final String falsePattern = "[nN0]";
	/**
	 * Formatter for true as boolean value. It is <b>[yY1]</b>
	 */
	private static final String truePattern = "[yY1]";

	private static final String numberPattern = "###,###,###,##0.###############";

	private Gson jsonFormat = new Gson();

	/**
	 * Only stored: messageFormat is built from the initial "{0}", and setPattern does not rebuild
	 * it.
	 */
	private String pattern = "{0}";

	/**
	 * With no arguments, SimpleDateFormat uses the default locale's short date-time pattern for
	 * both format and parseDate.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat();

	private MessageFormat messageFormat = new MessageFormat(this.pattern);

	private DecimalFormat numberFormat = new DecimalFormat(numberPattern);

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public MessageFormat getMessageFormat() {
		return messageFormat;
	}

	public DecimalFormat getNumberFormat() {
		return this.numberFormat;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return this.pattern;
	}

	/**
	 * @param pattern
	 *            the pattern to set
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String format(Date date) {
		return this.dateFormat.format(date);
	}

	public String format(Number number) {
		String num = String.valueOf(number);

		// A dot in the text takes the double path so fractions are kept; otherwise longValue()
		// keeps every integer digit. For example, 12345 gives "12,345" and 0.5 gives "0.5".
		return (num.indexOf(".") != -1) ? this.numberFormat.format(number.doubleValue()) : this.numberFormat.format(number.longValue());
	}

	public String format(Boolean bool) {
		return String.valueOf(bool);
	}

	public String format(Object object, DataType dataType) {
		String result = null;

		// Each value but a Date is stringified and read back as JSON before formatting. Types not listed
		// return null.
		switch (dataType){
			case BOOLEAN:
				Boolean bool = parseObject(String.valueOf(object), Boolean.class);
				result = format(bool);
				break;
			case DATE:
				Date date = Date.class.isInstance(object) ? Date.class.cast(object) : parseObject(String.valueOf(object), Date.class);
				result = format(date);
				break;
			case NUMBER:
				Number number = parseObject(String.valueOf(object), Number.class);
				result = format(number);
				break;
			case STRING:
				result = String.valueOf(object);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Performs a parse operation and then returns a Number. If parsing fails
	 * returns null
	 * 
	 * @param source the string to be parsed
	 * @return a valid Number or null
	 */
	public Number parseNumber(String source) {
		try {
			// Text with a dot goes through the grouping DecimalFormat, so "1,234.5" gives 1234.5.
			// Text without a dot uses Long.parseLong, which throws NumberFormatException (not
			// caught here) for "1,234" or non-numeric text.
			return (source.indexOf(".") != -1) ? this.numberFormat.parse(source) : Long.valueOf(Long.parseLong(source));
		} catch (ParseException e) {
			InternalLogger.log(this.getClass(), "Formatter parseNumber - ERROR: " + source, e);
		}
		return null;
	}

	/**
	 * Casts an Object into a valid string: to obtain a valid String a Map or a key
	 * has to be checked if or if there's a string as value. Then performs a parse
	 * operation and then returns a Number. If parsing fails returns null
	 * 
	 * @param objSource the object
	 * @return a valid Number or null
	 */
	public Number castNumber(Object objSource) {
		Number result = null;
		if(objSource != null) {
			// Numbers go back through their text, so Double 3.0 comes out as Long 3.
			if(Number.class.isInstance(objSource)) {
				result = parseNumber(String.valueOf(objSource));
			} else {
				// Other objects are first unwrapped to their single value; only a String result is
				// parsed, and anything else gives null.
				Object object = getSimple(objSource);
				if(String.class.isInstance(object)) {
					result = parseNumber(String.valueOf(object));
				}
			}
		}
		return result;
	}

	/**
	 * Performs a parse operation and then returns a date. If parsing fails returns
	 * null
	 * 
	 * @param source the string to be parsed
	 * @return a valid date or null
	 */
	public Date parseDate(String source) {
		if(source != null) {
			try {
				return this.dateFormat.parse(source);
			} catch (ParseException e) {
				InternalLogger.error(this.getClass(), "Formatter parseDate - ERROR: " + source, e);
			}
		}
		return null;
	}

	/**
	 * Casts an Object into a valid string: to obtain a valid String a Map or a key
	 * has to be checked if or if there's a string as value. Then performs a parse
	 * operation and then returns a date. If parsing fails returns null
	 * 
	 * @param objSource the object
	 * @return a valid date or null
	 */
	public Date castDate(Object objSource) {
		Date result = null;
		if(objSource != null) {
			if(Date.class.isInstance(objSource)) {
				result = Date.class.cast(objSource);
			} else {
				Object object = getSimple(objSource);
				if(String.class.isInstance(object)) {
					result = parseDate(String.valueOf(object));
				}
			}
		}
		return result;
	}

	/**
	 * Performs a parse string to boolean. If no parsing can be performed returns
	 * null
	 * 
	 * @param source the string to be parsed
	 * @return a valid Boolean or null
	 */
	public Boolean parseBoolean(String source) {
		// Accepts only true or false in any case, or one trimmed character from y, Y, 1, n, N or
		// 0. Any other text gives null.
		if(source == null) {
			return null;
		}
		if(!source.equalsIgnoreCase("true") && !source.equalsIgnoreCase("false") && !Pattern.matches(falsePattern, source.trim())
			&& !Pattern.matches(truePattern, source.trim())) {
			return null;
		}
		Boolean result = source != null && (source.equalsIgnoreCase("true") || Pattern.matches(truePattern, source));
		// Once the text has passed the check above, the value is true unless it is false, no, n, N
		// or 0 (trimmed).
		result = source != null && !source.trim().equalsIgnoreCase("false") && !source.trim().equalsIgnoreCase("no")
			&& !Pattern.matches(falsePattern, source.trim());
		return result;
	}

	/**
	 * Casts an object to boolean
	 * 
	 * @param objSource the object
	 * @return the Boolean value, or false if the object is not a Boolean
	 */
	public Boolean castBoolean(Object objSource) {
		// Only an actual Boolean counts; the text "true" gives false.
		return (objSource != null && Boolean.class.isInstance(objSource)) ? Boolean.class.cast(objSource) : false;
	}

	public <O> O parseObject(String source, Class<O> classObject) {
		return this.jsonFormat.fromJson(source, classObject);
	}

	/**
	 * Returns the single value when the object maps to exactly one entry,
	 * otherwise the object itself.
	 */
	public Object getSimple(Object object) {
		Object value = object;
		if(object != null) {
			Map<Object, Object> map = getMap(object);
			// A converted object has one entry per non-null field, so an object with the single
			// field name="abc" unwraps to "abc".
			if(map != null && !map.isEmpty() && map.keySet().size() == 1) {
				for(Object key : map.keySet()) {
					return map.get(key);
				}
			}
		}
		return value;
	}

	/**
	 * Returns the object as a map, converting it through Json when it is not a map.
	 */
	private Map<Object, Object> getMap(Object object) {
		if(object != null) {
			if(Map.class.isInstance(object)) {
				return Map.class.cast(object);
			} else {
				Gson gs = new Gson();
				JsonElement tree = gs.toJsonTree(object);
				// Gson writes the object out and, when it is a JSON object, reads it back as a Map
				// of its fields; numbers read this way become Doubles. Other values give null.
				return tree.isJsonObject() ? (Map<Object, Object>) gs.fromJson(tree, Map.class) : null;
			}
		}
		// A null object gives an empty map, never null.
		return new HashMap<Object, Object>();
	}

}
