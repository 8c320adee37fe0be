package org.selnotia.baseutils.util;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.common.ConstKeys;

/**
 * The Class FormatUtils.
 */
public class FormatUtils implements ConstKeys {

	/** The Constant format. */
	public static final String format = "MM/dd/yyyy"; 

	/** The Constant minorIncrement. */
	protected static final BigDecimal minorIncrement = new BigDecimal("0.1");

	/** The Constant majorIncrement. */
	protected static final BigDecimal majorIncrement = new BigDecimal("1");

	/** The Constant arrow. */
	protected static final String hierSep = "->";

	 /** The Constant name and version pattern. */
    protected static final String pattern = "{0}_{1}";

	/** The Constant name, version and increment pattern. */
	protected static final String versionPattern = "{0}#{1}.{2}";

	/** The d format. */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(format);
	
	/**
	 * Not instantiable; all members are static.
	 */
	private FormatUtils() {
		
	}

	/**
	 * Upper case.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String upperCase(final String value) {
		// Null, blank and the text "null" give null; casing uses the default locale.
		return isValid(value) ? value.toUpperCase() : null;
	}

	/**
	 * Lower case.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String lowerCase(final String value) {
		return isValid(value) ? value.toLowerCase() : null;
	}

	/**
	 * Capital case.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String capitalCase(final String value) {
		return isValid(value) ? StringUtils.capitalize(value) : null;
	}

	
	/**
	 * Checks if is collection.
	 *
	 * @param <T> the generic type
	 * @param collectionObj the collection obj
	 * @return the boolean
	 */
	@SuppressWarnings("unused")
	public static <T> Boolean isCollection(final T collectionObj) {
		return !(collectionObj == null) && (Collection.class.isInstance(collectionObj) || (collectionObj.getClass().isArray()));
	}
	
	
	/**
	 * Checks if is map.
	 *
	 * @param <T> the generic type
	 * @param mapObj the map object
	 * @return the boolean
	 */
	@SuppressWarnings("unused")
	public static <T> Boolean isMap(final T mapObj) {
		return !(mapObj == null) && (Map.class.isInstance(mapObj));
	}
	
	/**
	 * Gets String representation of the default Date pattern.
	 *
	 * @param valueDate the value date
	 * @return the string representation of the default Date pattern
	 */
	public static String toTimestampString(final Date valueDate) {
		synchronized (dateFormat) {
			return dateFormat.format(valueDate);
		}
	}

	/**
	 * Gets String representation of the default Date pattern.
	 *
	 * @param dateFormat the date format
	 * @param valueDate the value date
	 * @return the string representation of the default Date pattern
	 */
	public static String toTimestampString(final String dateFormat, final Date valueDate) {
		final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(valueDate);
	}

	/**
	 * Gets the timestamp string of the default pattern of Date.
	 *
	 * @param longTimestamp the long timestamp, representing System in milliseconds
	 * @return the timestamp string
	 */
	public static String toTimestampString(final long longTimestamp) {
		return toTimestampString(format, new Date(longTimestamp));
	}

	/**
	 * Gets the timestamp string of the default pattern of Date specified in the
	 * argument.
	 *
	 * @param dateFormat    the date format
	 * @param longTimestamp the long timestamp
	 * @return the timestamp string
	 */
	public static String toTimestampString(final String dateFormat, final long longTimestamp) {
		return toTimestampString(dateFormat, new Date(longTimestamp));
	}

	/**
	 * Gets the CRC32 checksum of the JSON form of an input Object.
	 *
	 * @param obj the obj
	 * @return the crc 32
	 */
	public static String getCRC32(final Object obj) {
		final CRC32 crc = new CRC32();
		// getBytes uses the platform default charset, so for non-ASCII JSON the checksum depends
		// on that charset.
		crc.update(ClassLoadUtil.toJsonString(obj).getBytes());
		// The checksum is an unsigned 32-bit value in decimal text, from 0 to 4294967295.
		return String.valueOf(crc.getValue());
	}

	/**
	 * Gets a unique time based ID for an input Object.
	 *
	 * @param obj the obj
	 * @return the unique CRC 32
	 */
	public static String getUniqueCRC32(final Object obj) {
		final UniqueTimeID uni = new UniqueTimeID(obj);
		return uni.returnValue();
	}

	/**
	 * Gets the file extension.
	 *
	 * @param fileName the file name
	 * @return the format
	 */
	public static String getFormat(final String fileName) {
		// Returns the text after the last dot, e.g. "archive.tar.gz" gives "gz"; with no dot the
		// index is -1 and the whole name is returned.
		final int idx = fileName.lastIndexOf(".");
		return fileName.substring(idx + 1);
	}

	/**
	 * Gets the date string.
	 *
	 * @return the date string
	 */
	public static String getDateString() {
		return getDateString(new Date());
	}

	/**
	 * Gets the date string.
	 *
	 * @param valueDate the value date
	 * @return the date string
	 */
	public static String getDateString(final Date valueDate) {
		synchronized (dateFormat) {
			return dateFormat.format(valueDate);
		}
	}

	/**
	 * Gets the date string.
	 *
	 * @param dateFormat the date format
	 * @return the date string
	 */
	public static String getDateString(final String dateFormat) {
		return getDateString(dateFormat, new Date());
	}

	/**
	 * Gets the date string.
	 *
	 * @param dateFormat the date format
	 * @param valueDate  the value date
	 * @return the date string
	 */
	public static String getDateString(final String dateFormat, final Date valueDate) {
		final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(valueDate);
	}

	/**
	 * Gets the date object.
	 *
	 * @param dateString the date string
	 * @return the date object
	 * @throws ParseException the parse exception
	 */
	public static Date getDateObject(final String dateString) throws ParseException {
		synchronized (dateFormat) {
			return dateFormat.parse(dateString);
		}
	}

	/**
	 * Gets the date object.
	 *
	 * @param dateString the date string
	 * @param dateFormat the date format
	 * @return the date object
	 * @throws ParseException the parse exception
	 */
	public static Date getDateObject(final String dateString, final String dateFormat) throws ParseException {
		final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.parse(dateString);
	}

	/**
	 * Get a String joined by separator, excluding anyDiplicate separators in
	 * between the Objects.
	 *
	 * @param separator the separator
	 * @param objects   the objects
	 * @return the string
	 */
	public static String join(final String separator, final Object... objects) {
		// Empty or null elements leave runs of separators that are collapsed and trimmed, e.g.
		// join(",", "a", null, "b") gives "a,b".
		return replaceDuplicates(StringUtils.join(objects, separator), separator,
				separator);
	}

	/**
	 * Get a String joined by separator, excluding anyDiplicate separators in
	 * between the Objects.
	 *
	 * @param separator the separator
	 * @param objects the objects collection
	 * @return the string
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String join(final String separator, final Collection objects) {
		return replaceDuplicates(StringUtils.join(objects, separator), separator,
				separator);
	}

	/**
	 * Get a String, joined by Objects with UNDERSCORE (_) between them.
	 *
	 * @param objects            the objects
	 * @return the string
	 */
	public static String joinObjects(final Object... objects) {
		return replaceDuplicates(StringUtils.join(objects, "_"), "_",
				"_");
	}

	/**
	 * Get a String, joined by Objects with DOT (.) between them.
	 *
	 * @param objects the objects
	 * @return the string
	 */
	public static String joinDotObjects(final Object... objects) {
		return replaceDuplicates(StringUtils.join(objects, "."), ".",
				".");
	}

	/**
	 * Join an hierarchy of objects with an arrow (->).
	 *
	 * @param objects            the objects
	 * @return the string
	 */
	public static String joinHierarchy(final Object... objects) {
		return replaceDuplicates(StringUtils.join(objects, hierSep), hierSep, hierSep);
	}

	/**
	 * Join a name and a version id as name_versionId.
	 *
	 * @param name            the name
	 * @param versionId the version id
	 * @return the string
	 */
	public static String joinUnique(final String name, final String versionId) {
		final Object[] objects = { name, versionId };
		// MessageFormat renders a null argument as "null".
		return MessageFormat.format(pattern, objects);
	}
	
	/**
	 * Join a name, a version id and an internal increment as name#versionId.increment.
	 * @param name            the name
	 * @param versionId the version id
	 * @param internalInrement the internal increment
	 * @return the string
	 */
	public static String joinUnique(final String name, final String versionId, final Integer internalInrement) {
		final Object[] objects = { name, versionId, internalInrement };
		// The increment is formatted with the default locale's grouping, e.g. 1234 gives "1,234".
		return MessageFormat.format(versionPattern, objects);
	}

	/**
	 * Concat multiple Objects to a String.
	 *
	 * @param objects            the objects
	 * @return a joined String without separator
	 */
	public static String concat(final Object... objects) {
		// Joins with no separator; null elements become empty text.
		return StringUtils.join(objects);
	}
	/**
	 * Concat a list of String values to a String with UNDERSCORE (_) between them.
	 *
	 * @param codes              the codes
	 * @return a concatenated String
	 */
	public static String getKey(final String... codes) {
		return joinObjects(codes);
	}

	/**
	 * Replace duplicates.
	 *
	 * @param source the source
	 * @param charToReplace the char to replace
	 * @param replacement the replacement
	 * @return the string
	 */
	public static String replaceDuplicates(final String source, final String charToReplace, final String replacement) {
		// Quoting makes the separator, such as "." or "->", literal in the regex, and the group
		// lets the quantifiers repeat the whole separator.
		final String tRelaceStr = new StringBuilder("(?:")
				.append(Pattern.quote(charToReplace)).append(")").toString();
		// Collapses runs, e.g. "_a__b_" first becomes "_a_b_".
		String result = source.replaceAll(tRelaceStr.concat("+"), replacement);
		// Removes a trailing run, giving "_a_b".
		result = result.replaceAll(tRelaceStr.concat("+").concat("$"),
				"");
		// Removes a leading run, giving "a_b".
		return result
				.replaceAll("^".concat(tRelaceStr).concat("+"), "");
	}

	/**
	 * Array to string.
	 *
	 * @param objects the objects
	 * @return the string
	 */
	public static String arrayToString(final Object... objects) {
		if (objects != null) {
			// A single collection or array argument is unpacked so its elements, not the
			// container, are joined, e.g. a list of 1 and 2 gives "1,2".
			if ((objects.length == 1) && (objects[0]!=null) && (Collection.class.isInstance(objects[0]) || (objects[0].getClass().isArray()))) {
				try {
					final List objList	= ClassLoadUtil.bindObject(objects[0],List.class);
					return join(",",objList);
				} catch (final ClassNotFoundException e) {
					// If unpacking fails, the argument array itself is joined below.
					e.printStackTrace();
				}
			} 
			return join(",",objects);
		}
		// A null array gives empty text.
		return "";
	}
	
	
	/**
	 * Array to string.
	 *
	 * @param objects the objects
	 * @return the string
	 */
	public static String arrayToString(final Collection objects) {
		return join(",",objects);
	}
	
	
	/**
	 * Checks if all the given objects are valid.
	 *
	 * @param <T> the generic type
	 * @param collectionObj the collection obj
	 * @return true, if is all valid
	 */
	public static <T> boolean allValid(final T...  collectionObj) {
		// Each element goes through the single-object isValid, so one null, blank or "null"
		// element makes the result false; an empty array gives true.
		final Predicate<T> isInvalidPredicate = (obj) -> !isValid(obj);
		return !Arrays.asList(collectionObj).stream().anyMatch(isInvalidPredicate);
	}
	
	/**
	 * Checks if an array is not null.
	 *
	 * @param <T> the generic type
	 * @param collectionObj the collection obj
	 * @return true, if is valid
	 */
	public static <T> boolean isValid(final T... collectionObj) {
		return collectionObj != null && collectionObj.length >=0 ;
	}
	
	/**
	 * Checks if a collection is not null and not empty.
	 *
	 * @param collectionObj the collection obj
	 * @return true, if is valid
	 */
	public static boolean isValid(final Collection collectionObj) {
		// Unlike the varargs form, an empty collection is not valid.
		return (collectionObj != null && !collectionObj.isEmpty());
	}
	
	/**
	 * Checks if is valid.
	 *
	 * @param <T> the generic type
	 * @param resource the resource
	 * @return true, if is valid
	 */
	public static <T> boolean isValid(final T  resource) {
		// Rejects null, whitespace-only text, and any value whose text form is "null".
		return resource != null && !String.valueOf(resource).equals("null") && !String.valueOf(resource).trim().isEmpty();
	}
	

}
