/*
 * Guesses whether a value is a single value, a range or a group from its class and the keys of its
 * JSON bean view.
 */
package com.elderia.orson.common.data.enums;

import javolution.util.FastMap;

import org.apache.commons.lang3.ClassUtils;
import org.json.JSONObject;
import org.selnotia.baseutils.util.FormatUtils;

public enum DeterminingType {
	VALUE,
	RANGE,
	GROUP;
	
	public static <T> DeterminingType getDeterminingType(final T source) {
		
		// Later puts under the same key overwrite earlier ones, so the result is the last type
		// written under TRUE. For example, a bean with both "id" and "minValue" yields RANGE,
		// because that put runs last.
		final FastMap<Boolean, DeterminingType> chosen = new FastMap<>(2);
		
		chosen.put(!FormatUtils.isValid(source), null);
		if(source == null) {
			return null;
		}
		chosen.put(ClassUtils.isPrimitiveOrWrapper(source.getClass()), VALUE);
		
		final JSONObject json = new JSONObject(source);
		
    	if(FormatUtils.isValid(json)) {
    		chosen.put(json.keySet().contains("id"), GROUP);
    		chosen.put(json.keySet().contains("minValue"), RANGE);
    	}

		return chosen.get(Boolean.TRUE);
	}

}
