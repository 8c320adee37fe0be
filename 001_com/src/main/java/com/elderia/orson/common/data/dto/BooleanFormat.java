/*
 * Converts values to Boolean and to formatted text. parse turns booleans, positive or non-positive
 * numbers and recognized strings into true or false, and gives false for anything it does not
 * recognize. format returns "false" for invalid input. Otherwise it passes parse(o) and the
 * inherited modifierType to the BooleanFormatType chosen by the pattern. setPattern stores the
 * pattern, but applyPattern is empty, so the pattern matters only when format chooses a
 * BooleanFormatType.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elderia.orson.common.data.enums.BooleanFormatType;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.beans.Transient;
import java.util.regex.Pattern;

import org.selnotia.baseutils.util.FormatUtils;

/**
 * Boolean related format
 *
 */
public class BooleanFormat extends Format<Boolean> {

	/**
	 * Pattern.matches must match the whole string, so each pattern accepts exactly one character.
	 * For example, "yy" and "10" match neither pattern.
	 */
	private static final transient String PATTERN_FALSE = "[nN0]";
	private static final transient String PATTERN_TRUE = "[yY1]";
	
	public BooleanFormat() {
		super(DataType.BOOLEAN);
		setDefaultValue(false);
	}
	
	public BooleanFormat(final ValueType type) {
		super(DataType.BOOLEAN, type);
		setDefaultValue(false);
	}

	/**
	 * @param pattern an arbitrary pattern used to specify output format
	 */
	public BooleanFormat(final ValueType type, final String pattern) {
		super(DataType.BOOLEAN, type);
		setDefaultValue(false);
		setPattern(pattern);		
	}
	
	protected void applyPattern(String pattern) {
		// intentionally empty
	}

	@Override
	public String format(final Object o) {
		String value = "false";
		// Invalid input returns the text "false" straight away, without going through
		// BooleanFormatType.
		if (!FormatUtils.isValid(o)) {
			return value;
		}
		try {
			switch (DataType.getDataType(o)) {
			case BOOLEAN:
				value = String.valueOf(o);
				break;
			case NUMBER:
				final Number number = Integer.parseInt(String.valueOf(o), 10);
				value = String.valueOf(number.intValue() > 0);
				break;
			case STRING:
				final String source = String.valueOf(o);
				final boolean bool = (source.equalsIgnoreCase(Boolean.TRUE.toString())
							|| Pattern.matches(PATTERN_TRUE, source.trim())
							|| source.trim().equalsIgnoreCase("yes"));
				value = String.valueOf(bool);
				break; 
			default:
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// The output text comes from the BooleanFormatType for the inherited pattern field,
		// applied to parse(o) and modifierType.
		BooleanFormatType type = BooleanFormatType.getType(pattern);
		return type.format(parse(o), modifierType);
	}

	@Override
	public Boolean parse(final Object o) {
		Boolean value = false;
		if (!FormatUtils.isValid(o)) {
			return value;
		}
		boolean valid;
		try {
			switch (DataType.getDataType(o)) {
			case BOOLEAN:
				value = Boolean.parseBoolean(String.valueOf(o));
				break;
			case EMPTY:
				// Only an EMPTY data type produces null. Invalid input and unrecognized strings
				// produce false.
				value = null;
				break;
			case NUMBER:
				// Parsed as a decimal number: "3" or "2.5" gives true, while "0" and "-1" give
				// false.
				final Number number = Double.parseDouble(String.valueOf(o));
				value = number.doubleValue() > 0;
				break;
			case STRING:
				final String source = String.valueOf(o);
				// Accepts "true", "false" or "yes" in any case, or a single trimmed y/Y/1/n/N/0. For
				// example, " Y " gives true and "maybe" keeps false. " true " with spaces is not
				// accepted, because equalsIgnoreCase does not trim.
				valid = (source.equalsIgnoreCase(Boolean.TRUE.toString())
						|| source.equalsIgnoreCase(Boolean.FALSE.toString())
						|| Pattern.matches(PATTERN_FALSE, source.trim())
						|| Pattern.matches(PATTERN_TRUE, source.trim())
						|| source.trim().equalsIgnoreCase("yes"));
				value = (valid)
						? (source.equalsIgnoreCase(Boolean.TRUE.toString())
								|| Pattern.matches(PATTERN_TRUE, source.trim())
								|| source.trim().equalsIgnoreCase("yes"))
						: value;
				break;
			default:
				break;
			}
		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	@JsonIgnore
	@Transient
	public Boolean getValue(final Object o) throws Exception {
		// Calls parse, so the same input rules and the false default apply.
		return parse(o);
	}

}
