/*
 * Turns Item values into JSON-like text and builds a DataItemMap from an EnumType's values. Both
 * text builders format each entry with MessageFormat, join entries with ", " and wrap the result
 * in literal brackets; the varargs array form hands off to the Collection form, so the two share
 * one loop.
 */
package com.elderia.orson.common.data.util;

import com.google.gson.Gson;
import com.elderia.orson.common.data.enums.EnumType;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;

import org.selnotia.baseutils.dto.DataItemMap;
import org.selnotia.baseutils.dto.Item;

public class DataItemHelper {

	private DataItemHelper() {
		super();
	}

	public static <T extends Item> String toJsonString(T... values) {
		StringBuffer buffer = new StringBuffer();
		String format = "{0} : {1}";
		Gson gson = new Gson();
		for(int i = 0; i < values.length; i++) {
			if(i > 0) {
				buffer.append(", ");
			}
			Item type = values[i];
			// Each entry is written as "key : value", with the item's own string form as the key
			// and its asDataItem() result as the value.
			buffer.append(MessageFormat.format(format, type, type.asDataItem()));
		}
		// The single quotes escape the braces in MessageFormat, so a buffer of "a : x, b : y"
		// becomes "{ a : x, b : y }".
		return MessageFormat.format("'{' {0} '}'", buffer.toString());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Item> String toJsonArrayString(T... values) {
		return toJsonArrayString(Arrays.asList(values));
	}

	public static <T extends Item> String toJsonArrayString(Collection<T> values) {
		StringBuffer buffer = new StringBuffer();
		String format = "{0}";
		Item item;
		for(Item type: values) {
			item = type.asDataItem();
			// Items whose asDataItem() is null are dropped rather than written as null.
			if(item != null) {
				// The separator is added only once the buffer holds something, so skipped items
				// leave no stray commas; with no items left the result is "[  ]".
				if(buffer.length() > 0) {
					buffer.append(", ");
				}
				buffer.append(MessageFormat.format(format, item));
			}
		}
		return MessageFormat.format("'[' {0} ']'", buffer.toString());
	}

	/**
	 * Generate a DataItemMap from the values of an EnumType.
	 * 
	 * @param enu The EnumType providing the values.
	 * @return A DataItemMap with all values, keyed by name.
	 */
	public static <T extends EnumType> DataItemMap<T> toDataItemMap(EnumType<T> enu) {
		DataItemMap<T> dataItemMap = new DataItemMap<T>();
		for(T enumType : enu.getValues()) {
			// Each value is keyed by its name().
			dataItemMap.put(enumType.name(), enumType);
		}
		return dataItemMap;
	}

}
