package org.selnotia.baseutils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.selnotia.baseutils.common.ConstKeys;

/**
 * The Enum ClassType.
 */
public enum ClassType {

	/** The string. */
	STRING(String.class, String.class),
	/** The number. */
	NUMBER(Double.class, Number.class),
	/** The boolean. */
	BOOLEAN(Boolean.class, Boolean.class, "[nN0]", "[yY1]"),
	/** The date. */
	DATE(Date.class, Date.class, "MM/dd/yyyy"),
	/** The object. */
	OBJECT(Object.class, Object.class);

	/** The class type. */
	private Class<?> classType;

	/** The ancestor class. */
	private Class<?> ancestorClass;

	/** The patterns. */
	private String[] patterns;

	/**
	 * Instantiates a new class type.
	 */
	ClassType() {
	}

	/**
	 * Instantiates a new class type.
	 *
	 * @param <T>       the generic type
	 * @param classType the type
	 */
	<T> ClassType(final Class<T> classType) {
		this.classType = classType;
		this.ancestorClass = classType;
	}

	/**
	 * Instantiates a new class type.
	 *
	 * @param <T>       the generic type
	 * @param <X>       the generic type
	 * @param classType the type
	 * @param clazz     the clazz
	 */
	<T extends X, X> ClassType(final Class<T> classType, final Class<X> clazz) {
		this.classType = classType;
		this.ancestorClass = clazz;
	}

	/**
	 * Instantiates a new class type.
	 *
	 * @param classType the type
	 * @param clazz     the clazz
	 * @param patterns  the patterns
	 */
	ClassType(final Class<?> classType, final Class<?> clazz, final String... patterns) {
		this.classType = classType;
		this.ancestorClass = clazz;
		// Only BOOLEAN and DATE pass patterns; the other constants keep null, so getPatterns
		// returns null for them. BOOLEAN keeps the false pattern at index 0 and the true pattern
		// at index 1.
		this.patterns = patterns;
	}

	/**
	 * Gets the class type.
	 *
	 * @return the class type
	 */
	public Class<?> getClassType() {
		return classType;
	}

	/**
	 * Gets the ancestor class.
	 *
	 * @return the ancestor class
	 */
	public Class<?> getAncestorClass() {
		return ancestorClass;
	}

	/**
	 * Get the corresponding pattern(s).
	 *
	 * @return the patterns
	 */
	public String[] getPatterns() {
		return patterns;
	}

	/**
	 * Get the corresponding DataType from an object instance or object type value.
	 * 
	 * @param          <T> the generic instance / value type
	 * @param typeValue the type value
	 * @return the data type
	 */
	public static <T> ClassType getDataType(final T typeValue) {
		// Declaration order decides: the first constant whose ancestor class accepts the value
		// wins, so any Number subclass such as an Integer maps to NUMBER before OBJECT is tried.
		for (final ClassType dataType : ClassType.values()) {
			if (dataType.getAncestorClass().isInstance(typeValue)) {
				return dataType;
			}
		}
		if (!(typeValue == null) && isCollection(typeValue)) {
			return getInnerClassType(typeValue);
		}
		// A null value matches no ancestor class and yields null, not OBJECT.
		return (typeValue == null) ? null : ClassType.OBJECT;
	}

	/**
	 * Get the corresponding DataType from an object instance or object type value.
	 *
	 * @param             <T> the generic instance / value type
	 * @param valueClass the value class
	 * @return the data type
	 */
	public static <T> ClassType getDataType(final Class<T> valueClass) {
		for (final ClassType dataType : ClassType.values()) {
			// Either the exact class or the ancestor matches, so Double.class and Number.class
			// both give NUMBER, while Integer.class matches neither and falls through to OBJECT.
			if (dataType.getClassType().equals(valueClass) || dataType.getAncestorClass().equals(valueClass)) {
				return dataType;
			}
		}
		return ClassType.OBJECT;
	}

	/**
	 * Checks if is collection.
	 *
	 * @param               <T> the generic type
	 * @param collectionObj the collection object
	 * @return the boolean
	 */
	@SuppressWarnings("unused")
	public static <T> Boolean isCollection(final T collectionObj) {
		// Arrays count as collections, including arrays of primitives.
		return !(collectionObj == null)
				&& (Collection.class.isInstance(collectionObj) || (collectionObj.getClass().isArray()));
	}

	/**
	 * Gets the inner class type.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return the inner class type
	 */
	public static <T> ClassType getInnerClassType(final T typeValue) {
		if (isCollection(typeValue)) {
			try {
				final List objList = ClassLoadUtil.bindObject(typeValue, List.class);
				// Only the first element decides the type, so an empty collection yields null.
				if (objList == null || objList.isEmpty()) {
					return null;
				}
				final Object object = objList.iterator().next();
				if (object == null) {
					return null;
				}

				// A nested collection as first element is reported as OBJECT rather than inspected
				// further.
				return isCollection(object) ? ClassType.OBJECT : getDataType(object);
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Non-collections and a failed conversion both end here as OBJECT.
		return ClassType.OBJECT;
	}

	/**
	 * Checks if is valid type.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return true, if is valid type
	 */
	public static <T> boolean isValid(final T typeValue) {
		return FormatUtils.isValid(typeValue);
	}

	/**
	 * Checks if is a decimal type.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return true, if is decimal
	 */
	public static <T> boolean isDecimal(final T typeValue) {
		// A decimal needs a dot in its text: "1.0" is decimal, "10" is not, and "1e5" is a number
		// without being decimal.
		return FormatUtils.isValid(typeValue) && NumberUtils.isNumber(String.valueOf(typeValue))
				&& String.valueOf(typeValue).contains(".");
	}

	/**
	 * Checks if is an integral type.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return true, if is integral
	 */
	public static <T> boolean isIntegral(final T typeValue) {
		// StringUtils.isNumeric accepts digits only, so "-5" is a number but not integral.
		return FormatUtils.isValid(typeValue) && NumberUtils.isNumber(String.valueOf(typeValue))
				&& StringUtils.isNumeric(String.valueOf(typeValue)) && !isDecimal(typeValue);
	}

	/**
	 * Checks if is a number.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return true, if is number
	 */
	public static <T> boolean isNumber(final T typeValue) {
		return FormatUtils.isValid(typeValue) && NumberUtils.isNumber(String.valueOf(typeValue));
	}

	/**
	 * Gets the min date value.
	 *
	 * @return the min date value
	 */
	public static Date getMinDateValue() {
		return new Date(0L);
	}

	/**
	 * Gets the max date value.
	 *
	 * @return the max date value
	 */
	public static Date getMaxDateValue() {
		return getMaxDateValue(getMinDateValue());
	}

	/**
	 * Gets the max date value, 100 years after the given date.
	 *
	 * @param dateValue the date value
	 * @return the max date value
	 */
	public static Date getMaxDateValue(Date dateValue) {
		if (dateValue == null) {
			dateValue = getMinDateValue();
		}
		final Calendar c = Calendar.getInstance();
		c.setTime(dateValue);
		// Uses the default time zone and calendar; from the epoch this gives a date in 2070.
		c.add(Calendar.YEAR, 100);
		return c.getTime();
	}

	/**
	 * Checks if is date.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return true, if is date
	 */
	public static <T> Boolean isDate(final T typeValue) {
		// Only the separators are checked, so any text holding '/' or '-' passes, including "-5".
		return (Date.class.isInstance(typeValue) || String.valueOf(typeValue).contains("/")
				|| String.valueOf(typeValue).contains("-"));
	}

	/**
	 * Gets the number.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return the number
	 */
	public static <T> Number getNumber(final T typeValue) {
		if (isValid(typeValue)) {
			final boolean isDecimal = isDecimal(typeValue);
			// Text that is not a number is replaced by ConstKeys.ZERO before parsing.
			final String stringValue = isNumber(typeValue) ? String.valueOf(typeValue) : ConstKeys.ZERO.toString();
			// Decimal text becomes a Double and other text a Long, e.g. "1.5" gives 1.5 and "12"
			// gives 12L.
			final Number num = (isDecimal ? Double.parseDouble(stringValue)
					: stringValue.matches("[+-]?\\d+") ? Long.parseLong(stringValue, 10)
							: NumberUtils.createNumber(stringValue));
			return isDecimal ? num.doubleValue() : num.longValue();
		}
		// Null, blank and "null" input give an Integer zero, not a Long.
		return NumberUtils.INTEGER_ZERO;
	}

	/**
	 * Ensure number.
	 *
	 * @param       <T>          the generic type
	 * @param value        the value
	 * @param defaultValue the default value
	 * @return the t
	 */
	public static <T extends Number> T ensureNumber(final T value, final T defaultValue) {
		return isNumber(value) ? value : defaultValue;
	}

	/**
	 * Gets the number.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @param defValue  the def value
	 * @return the number
	 */
	public static <T> Number getNumber(final T typeValue, final T defValue) {
		// Falls back to defValue only for null or the text "null"; blank text still goes to
		// getNumber(typeValue) and gives zero.
		return (!(typeValue == null) && !(String.valueOf(typeValue).equals("null"))) ? getNumber(typeValue)
				: getNumber(defValue);
	}

	/**
	 * Gets the boolean.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return the boolean
	 */
	@SuppressWarnings("unlikely-arg-type")
	public static <T> Boolean getBoolean(final T typeValue) {
		final String source = String.valueOf(typeValue);
		Boolean result = source != null && (source.equalsIgnoreCase("true")
				|| Pattern.matches(BOOLEAN.getPatterns()[1], source));
		result = result && !(source == null) && !(source.trim().equalsIgnoreCase("false"))
				&& !(source.trim().equalsIgnoreCase("no"))
				&& !Pattern.matches(BOOLEAN.getPatterns()[0], source.trim());
		return result;
	}

	/**
	 * Gets the date.
	 *
	 * @param          <T> the generic type
	 * @param typeValue the type value
	 * @return the date
	 */
	public static <T> Date getDate(final T typeValue) {
		Date date = null;
		final ClassType dataType = getDataType(typeValue);
		if (dataType == null) {
			return date;
		}
		switch (dataType) {
		case DATE:
			date = Date.class.cast(typeValue);
			break;
		// A number is read as milliseconds since the epoch, e.g. 86400000 is one day after it.
		case NUMBER:
			final Number numValue = getNumber(typeValue);
			date = new Date(numValue.longValue());
			break;
		case STRING:
			// Only dash or slash are told apart; any text without a dash is parsed with the slash
			// pattern.
			final String token = String.valueOf(typeValue).contains("-")
					? "-"
					: "/";
			String pattern = ClassType.DATE.getPatterns()[0];
			// Values written with dashes, like MM-dd-yyyy, need the pattern with dashes too
			if (token.equals("-")) {
				pattern = pattern.replaceAll("/", token);
			}
			// A new formatter per call keeps this parse apart from the shared formatter in
			// FormatUtils. SimpleDateFormat is lenient by default, so a month of 13 rolls into the
			// next year.
			final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			try {
				date = formatter.parse(typeValue.toString());
			} catch (final ParseException e) {
				// On a parse failure the value is logged and null is returned.
				InternalLogger.log(ClassType.class, "ERROR: Cannot parse : ", typeValue);
			}
			break;
		// BOOLEAN and OBJECT values give null.
		default:
			break;
		}
		return date;
	}
}
