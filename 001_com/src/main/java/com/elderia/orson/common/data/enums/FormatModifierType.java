/*
 * Applies a letter-case change to text, used by boolean formatting among others.
 */
package com.elderia.orson.common.data.enums;

import org.selnotia.baseutils.util.FormatUtils;

public enum FormatModifierType {
	NONE,
	UPPER,
	LOWER,
	CAPITAL;
	
	public String modify(final String value) {
		String result = null;
		switch(this) {
		// NONE passes the value through only when FormatUtils.isValid accepts it and returns null
		// otherwise; the other cases delegate to the matching FormatUtils method.
		case NONE:
			if(FormatUtils.isValid(value)) {
				result = value;
			}
			break;
		case UPPER:
			result = FormatUtils.upperCase(value);
			break;
		case LOWER:
			result = FormatUtils.lowerCase(value);
			break;
		case CAPITAL:
			result = FormatUtils.capitalCase(value);
			break;
		default:
			break;		
		}
		return result;
	}
	
}
